/*
 * Controls the camera shutter sound as a Waitable. isReady reports whether the first camera can
 * silence its shutter, and finish turns the sound off where the platform flag allows it.
 */
package LPt6;

import camera.CameraSession;
import android.hardware.Camera;

import app.log.Logger;
import system.PlatformFlags;
import ntv.Waitable;

@SuppressWarnings("deprecation")
public class ShutterSoundControl implements Waitable {

    @Override public void finish() {
        // Does nothing unless PlatformFlags.supportsShutterSoundControl is set. Camera errors are
        // only logged.
        if (!PlatformFlags.supportsShutterSoundControl) return;

        try {
            CameraSession.getCamera().enableShutterSound(false);
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiAudio", "disableShutterSound", "Unexpected problem disabling camera shutter sound.", e);
        }
    }

    @Override public boolean isReady() {
        // Test mode and a failed query both count as ready. Otherwise the answer comes from camera
        // index 0 only.
        if (PlatformFlags.testMode) return true;

        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            return info.canDisableShutterSound;
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiAudio", "canDisableShutterSound", "Unexpected problem checking for audio disabling support.", e);
        }

        return true;
    }
}
