package session;

import android.content.Context;

/**
 * Releases what the camera session holds: the preview feed and the camera.
 */
public class SessionResources {

    public static void release(Context context) {
        Lpt3.CameraPreview.stop(context);
        equals.CameraController.releaseCamera();
    }
}
