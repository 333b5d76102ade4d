/*
 * Keeps one shared instance that records whether the device reports a camera flash. It answers
 * whether the torch is on, using camera and parameter fields that are assigned elsewhere.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public final class FlashlightManager {
    private static FlashlightManager instance = null;
    public Camera camera;
    public Camera.Parameters cameraParameters;
    Context context;
    public boolean flashAvailable;
    private FlashCallback callback;



    private FlashlightManager(Context context) {
        this.context = context;
        flashAvailable = this.context != null
                && this.context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        this.callback = null;
    }

    /**
     * True only when a flash exists, both camera fields are set, and the flash mode is torch.
     */
    public final boolean isTorchOn() {
        return flashAvailable && camera != null && cameraParameters != null && Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode());
    }

    /**
     * Not synchronized. The context from the first call is kept and later contexts are ignored; a
     * null first context leaves flashAvailable false for good.
     */
    public static FlashlightManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightManager(context);
        }
        return instance;
    }


    public interface FlashCallback {
    }
}
