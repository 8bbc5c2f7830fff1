/*
 * Builds an image-source chooser and resolves the picked image's URI. `getIntent` opens a gallery
 * `GET_CONTENT` chooser and adds one entry per installed camera app, each told to write to a
 * single temp file. `getImageUriFromIntent` interprets the returned intent. Camera results, and
 * any case with no usable data URI, resolve to that same temp file URI; otherwise the gallery's
 * data URI is returned.
 */
package com.galvotor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
  public static final int ACTIVITY_SELECT_IMAGE = 1;

  public static Uri getTmpFileUri(Context context) {
    // The directory sits under the app's external files directory and is created if missing;
    // `tmp.jpg` is the same path every time, so each capture overwrites the previous one.
    File filesDir = new File(context.getExternalFilesDir(null) + File.separator + "tmp" + File.separator);
    filesDir.mkdirs();
    return Uri.fromFile(new File(filesDir, "tmp.jpg"));
  }
  
  public static Intent getIntent(Context context) {
    final List<Intent> captureIntents = new ArrayList<Intent>();

    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    final PackageManager packageManager = context.getPackageManager();

    // Each camera app gets its own explicit intent, so it appears as a separate chooser entry, and
    // all of them write to the same temp file.
    for (final ResolveInfo resInfo : packageManager.queryIntentActivities(captureIntent, 0)) {
      final String packageName = resInfo.activityInfo.packageName;
      final Intent intent = new Intent(captureIntent);
      intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
      intent.setPackage(packageName);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, getTmpFileUri(context));
      captureIntents.add(intent);
    }

    final Intent galleryIntent = new Intent();
    galleryIntent.setType("image/*");
    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
    // `EXTRA_INITIAL_INTENTS` adds the camera entries to the chooser alongside the gallery
    // targets.
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents.toArray(new Parcelable[]{}));

    return chooserIntent;
  }

  public static Uri getImageUriFromIntent(Intent data, Context context) {
    Uri result;
    boolean isCamera;

    if (data != null) {  
      final String action = data.getAction();

      if (action != null) {
        // A result counts as a camera capture when its action is `ACTION_IMAGE_CAPTURE` or
        // "inline-data"; any other non-null action is treated as a gallery pick.
        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ||
            action.equals("inline-data");
      }
      else {
        isCamera = false;
      }
    }
    else {
      // A null result intent is treated as a camera capture, so the temp file URI is returned.
      isCamera = true;
    }

    if (isCamera) {
      result = getTmpFileUri(context);
    }
    else {
      if (data == null) {
        result = null;
      }
      else {
        result = data.getData();
      }
    }

    // A gallery result without a data URI also falls back to the temp file, so this method never
    // returns null.
    if (result == null) {
      result = getTmpFileUri(context);
    }

    return result;
  }
}
