/*
 * Starts the app's service by sending an explicit `Intent` for its class from the given activity.
 */
package com.galvotor.util;

import android.content.Intent;

import com.galvotor.activities.BaseActivity;
import com.galvotor.mrsspring14.services.GalvotorGimbalService;

public class BeaconUtils {

  public static void startBeaconService(BaseActivity activity) {
    Intent beaconScannerIntent = new Intent(activity, GalvotorGimbalService.class);
    activity.startService(beaconScannerIntent);
  }

}
