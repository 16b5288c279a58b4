package com.solnorix.picture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.solnorix.utils.LogUtil;

/**
 * Holds the device's back camera while a picture is taken.
 */
public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private Camera mCamera;

    public static CameraManager getInst() {
        return INSTANCE;
    }

    /**
     * Opens the camera unless it's already open; null when the device has none or it's busy.
     */
    public synchronized Camera openCamera(Context context) {
        if (mCamera == null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                LogUtil.logDebug("CameraManager", "camera not available: " + e.getMessage());
            }
        }
        return mCamera;
    }

    public synchronized void closeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
