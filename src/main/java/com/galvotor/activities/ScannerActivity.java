/*
 * Shows the rear camera preview full-screen and decodes each preview frame with ZXing until one
 * holds a QR code, then hands that text to the router as a link and closes. The camera starts only
 * when the preview surface exists and the camera permission is granted. surfaceCreated records the
 * holder, then either starts the camera at once or asks for permission, and the answer to that
 * request resumes the start. The camera is released on pause, on surface destruction and after a
 * successful scan, and mScanned makes frames after the first hit be ignored.
 */
package com.galvotor.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.util.Log;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the rear camera (title extra as the title). The code's text is opened as a
 * link, so an app link such as a user's "/user/member/42" opens that user.
 */
public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScannerActivity";
    /**
     * Request code checked in onRequestPermissionsResult, so answers to other permission requests
     * reaching this activity cause no action here.
     */
    private static final int CAMERA_REQUEST = 1;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set once a code is read; frames the camera has already queued can still arrive, and this
     * flag keeps onScanned from running twice.
     */
    private boolean mScanned;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept because startCamera may run later from the permission callback, which receives no
        // holder of its own.
        mHolder = holder;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // The holder check covers the surface being destroyed while the permission dialog was
            // up; a denial, an empty result or a lost surface all end the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mHolder != null) {
                startCamera();
            } else {
                finish();
            }
        }
    }

    private void startCamera() {
        try {
            // Camera.open with no argument opens the first back-facing camera; any failure in
            // opening or preview setup lands in the catch, which shows an error and closes.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mHolder);
            // Registers this activity so every preview frame reaches onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            Toast.makeText(this, getConfig().t(R.string.errors_try_again), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later permission grant does not start the camera on a destroyed surface.
        mHolder = null;
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping, so no further frames are delivered to this
            // activity once the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mScanned) {
            return;
        }
        // The preview size is read per frame so decode gets dimensions that match the buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            onScanned(text);
        }
    }

    /**
     * The text of the QR code in a camera frame (NV21, as the preview gives it), or null.
     */
    public static String decode(byte[] yuv, int width, int height) {
        // The luminance source spans the whole frame (crop origin 0,0 at full width and height)
        // and is not mirrored; NV21 begins with the Y plane, which is the part read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            // HybridBinarizer turns luminance into black and white; a frame with no readable code
            // throws ReaderException, which is the usual outcome for most frames.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    public void onScanned(String text) {
        // Set before releasing so a frame already in flight returns early.
        mScanned = true;
        releaseCamera();
        // The activity's title becomes the title of whatever screen the router opens for the
        // scanned text.
        getRouter().showLink(getTitle().toString(), text);
        finish();
    }
}
