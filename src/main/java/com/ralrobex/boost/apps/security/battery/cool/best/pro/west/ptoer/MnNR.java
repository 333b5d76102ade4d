/*
 * Toggles the camera flash as a torch from a notification shortcut broadcast, acting only on the
 * torch action whose pkg extra equals this app's package. It first redraws the toggle notification
 * for the state being switched to, then drives the shared FlashlightManager instance. Turning off
 * sets flash mode off, stops the preview and releases the camera. Turning on opens a camera if
 * none is held, sets torch mode and starts a preview on a throwaway SurfaceTexture. Camera and
 * parameters stay on FlashlightManager between broadcasts, so the off branch can release a camera
 * that an earlier on branch opened.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.FlashlightManager;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.ToggleNotification;

public class MnNR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case; a null intent or a null action does nothing.
        if(intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.android.boost.clean.notification.shorcut.torch")) {
            if(intent.getStringExtra("pkg") != null && intent.getStringExtra("pkg").equals(context.getPackageName())) {

                FlashlightManager flashlightManager = FlashlightManager.getInstance(context);
                // The notification is updated here, before the camera is touched, to the state the
                // toggle is heading for.
                boolean showToggle = !flashlightManager.isTorchOn();
                ToggleNotification.showToggleNotification(context,showToggle);
                if(flashlightManager.isTorchOn()) {
                    //关闭
                    if(flashlightManager.flashAvailable && flashlightManager.camera!=null && flashlightManager.cameraParameters!=null) {
                        try {
                            flashlightManager.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            flashlightManager.camera.setParameters(flashlightManager.cameraParameters);
                            flashlightManager.camera.stopPreview();

                            flashlightManager.camera.release();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // camera is cleared even when release threw, so the next toggle opens a
                        // new one; cameraParameters is kept and re-read before its next use.
                        flashlightManager.camera = null;
                    }
                }else {
                    //打开
                    if (flashlightManager.flashAvailable) {
                        // Opens the camera only if none is held. If open or reading its parameters
                        // fails, camera is null and the block below is skipped.
                        if (flashlightManager.camera == null) {
                            try {
                                flashlightManager.camera = Camera.open();
                                if (flashlightManager.cameraParameters == null) {
                                    flashlightManager.cameraParameters = flashlightManager.camera.getParameters();
                                }
                            } catch (RuntimeException ex) {
                                // A camera that opened is released, and the notification shows
                                // the torch off again.
                                if (flashlightManager.camera != null) {
                                    flashlightManager.camera.release();
                                    flashlightManager.camera = null;
                                }
                                ToggleNotification.showToggleNotification(context, false);
                            }
                        }
                        if (flashlightManager.camera != null && flashlightManager.cameraParameters != null) {
                            try {
                                // Parameters are re-read from the camera now held, so torch mode
                                // is applied to its own settings object.
                                flashlightManager.cameraParameters = flashlightManager.camera.getParameters();
                                flashlightManager.cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                                flashlightManager.camera.setParameters(flashlightManager.cameraParameters);
                                flashlightManager.camera.startPreview();
                                // The preview target is set after startPreview, and
                                // SurfaceTexture(0) gives the preview a texture that is never
                                // displayed.
                                flashlightManager.camera.setPreviewTexture(new SurfaceTexture(0));
                            }catch (Exception e){
                                // The torch stays off: the camera is released and the notification
                                // shows it off again.
                                flashlightManager.camera.release();
                                flashlightManager.camera = null;
                                ToggleNotification.showToggleNotification(context, false);
                            }
                        }
                    }
                }
            }

        }
    }
}
