/*
 * Answers app identity and build questions, partly from fixed constants and partly from the
 * application's resources. Package checks compare each constant with one fixed package string,
 * while the version name, version code and user agent are hard-coded values.
 */
package com.galvotor.config;

import android.content.Context;
import android.os.Build;

import com.galvotor.R;

public class AppInfo {
  public static final String DEFAULT_PACKAGE = "com.galvotor.galvotor";
  public static final String EXHIBITOR_PACKAGE = "com.galvotor.exhibitor";

  /**
   * Built once when the class loads, joining the device's Android release with a fixed app
   * identifier and version.
   */
  public final static String DEFAULT_USER_AGENT = "Galvotor (Android "
      + Build.VERSION.RELEASE
      + ") com.galvotor.mrsspring14/1314 (13.14)";

  private Context context;

  public AppInfo(Context context) {
    // Holds the application context, so the instance does not keep the passed activity or service
    // alive.
    this.context = context.getApplicationContext();
  }

  public boolean isBrandedApp() {
    return !isGalvotorApp() && !isExhibitorApp();
  }

  public String getApplicationName() {
    return context.getResources().getString(R.string.app_name);
  }

  public boolean isGalvotorApp() {
    // Neither package constant equals this string, so this method and isExhibitorApp return false
    // and isBrandedApp returns true.
    return AppInfo.DEFAULT_PACKAGE.equals("com.galvotor.mrsspring14");
  }

  public boolean isExhibitorApp() {
    return AppInfo.EXHIBITOR_PACKAGE.equals("com.galvotor.mrsspring14");
  }

  public String getUserAgent() {
    return DEFAULT_USER_AGENT;
  }

  public Integer getVersionCode() {
    return 1314;
  }

  public boolean isPostToChatterEnabled() {
    return context.getResources().getBoolean(R.bool.config_post_to_chatter_enabled);
  }

  public String getAboutDialogHostname() {
    return context.getResources().getString(R.string.config_about_dialog_host_name);
  }

  public boolean isGimbalEnabled() {
    // True only when the resource flag is set and the device runs API 21 (Lollipop) or later.
    return context.getResources().getBoolean(R.bool.config_gimbal_enabled) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  public String getVersionName() {
    return "13.14";
  }
}
