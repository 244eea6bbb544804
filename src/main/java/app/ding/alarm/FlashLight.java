/*
 * Switches the camera flash between torch and off through the legacy Camera API. The camera is
 * opened on the first switch-on and kept open afterwards, and the on/off state lives in a static
 * flag that every instance shares.
 */
package app.ding.alarm;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import app.prefs.AppContext;

public class FlashLight {

    public static FlashLight instance;
    public static boolean flashOn;
    public Camera camera;
    public CameraManager cameraManager;

    /**
     * On Lollipop and later it fetches the camera2 service from AppContext.context, so that
     * context must already be set.
     */
    public FlashLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager = (CameraManager) AppContext.context.getSystemService(Context.CAMERA_SERVICE);
        }
    }


    public void toggle() {

        if (flashOn) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } else {
            if (camera == null)
                camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
        }
        // The flag flips only after setParameters returns, so an exception leaves it unchanged.
        flashOn = !flashOn;
    }
}
