/*
 * Connects the camera held by CameraSession to the app's frame, picture and preview hooks.
 * Continuous frames flow through one shared instance registered as a buffered preview callback:
 * setPreviewSize sizes and queues buffers, setFrameSink installs the callback and the static sink,
 * and onPreviewFrame passes each frame to the sink and requeues its buffer. One-shot frames and
 * still pictures clear the preview callbacks first, then restart the preview in their own
 * callbacks before handing the data on. Most entry points return early when CameraSession holds no
 * camera.
 */
package LPt6;

import camera.CameraSession;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import LpT8.OrientationManager;
import app.log.Logger;
import app.quality.QualityController;
import aUX.MemoryManager;
import system.PlatformFlags;
import TextUtils.CameraFacing;
import ntv.ByteReceiver;
import ntv.ByteSink;
import ntv.Writer;
import Focus.RotationAngle;
import Lpt3.FrameBuffers;
import geometry.Dimensions;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraApiHooks implements Camera.PreviewCallback {

    private static volatile   CameraApiHooks instance  = null;
    private static volatile   ByteSink      frameSink = null;

    /**
     * The null target must match the kind that was attached: a SurfaceHolder when
     * PlatformFlags.usesPreviewDisplay is set, otherwise a SurfaceTexture. Failures are only
     * logged.
     */
    static void releasePreviewDisplay() {
        if (!CameraSession.hasInstance()) return;
        try {
            if (PlatformFlags.usesPreviewDisplay) {
                CameraSession.getCamera().setPreviewDisplay(null);
            } else {
                CameraSession.getCamera().setPreviewTexture(null);
            }
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiHooks", "releasePreviewDisplay", "Unexpected problem releasing preview display", e);
        }
    }

    public static void setOneShotCallback(Context context, ByteReceiver receiver) {
        Camera camera = CameraSession.getCamera();
        // Both callbacks are cleared first, so only the new one-shot callback receives the next
        // frame.
        camera.setPreviewCallback(null);
        camera.setOneShotPreviewCallback(null);
        camera.setOneShotPreviewCallback((data, cam) -> onOneShotFrame(context, receiver, data, cam));
    }

    public static void takePicture(Context context, Writer writer) {
        Camera camera = CameraSession.getCamera();
        camera.setPreviewCallback(null);
        camera.setOneShotPreviewCallback(null);
        // The rotation is read before the capture, so the written image uses the orientation at
        // the moment the shutter was requested rather than when the callback arrives.
        MemoryManager.trimMemory();
        RotationAngle captureOrientation = getJpegRotation();
        camera.takePicture(null, null, (data, cam) -> onPictureTaken(writer, context, captureOrientation, data, cam));
    }

    private static void onPictureTaken(Writer writer, Context context,
                                       RotationAngle captureOrientation, byte[] data,
                                       Camera cam)
    {
        // With no writer the callback returns at once, so the preview is not restarted here
        // either.
        if (writer == null) return;

        // Android stops the preview after a picture, so the orientation is reapplied and the
        // preview restarted before the data is written. If that fails the camera is released, but
        // the data is still written.
        try {
            CameraOrientation.setCameraDisplayOrientation(context);
            cam.startPreview();
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiHooks", "takePicture.takePicture.onPictureTaken", "Failed to re-start camera preview.", e);
            CameraSession.releaseCamera();
        }

        writer.writeTo(captureOrientation, data);
    }

    // Front cameras add the display rotation to the sensor orientation, rear cameras subtract it.
    private static RotationAngle getJpegRotation() {
        CameraFacing face = QualityController.getCurrentItem().getFacing();
        RotationAngle displayOrientation = OrientationManager.getRotation();
        RotationAngle cameraInfoOrientation = CameraOrientation.getCameraInfoOrientation();
        int newJpegOrientation;
        if (face == CameraFacing.FRONT) {
            newJpegOrientation = cameraInfoOrientation.degrees + displayOrientation.degrees;
        } else {
            newJpegOrientation = cameraInfoOrientation.degrees - displayOrientation.degrees;
        }
        // Adding 360 keeps a negative difference in range, because Java's % keeps the sign. A rear
        // sensor at 90 with display 270 gives 90 − 270 = −180, then +360 = 180, and 180 % 360 =
        // 180.
        newJpegOrientation += RotationAngle.A360.degrees;
        newJpegOrientation %= RotationAngle.A360.degrees;
        return RotationAngle.fromDegrees(newJpegOrientation);
    }

    public static void setFrameSink(ByteSink sink) {
        if (!CameraSession.hasInstance()) return;

        if (sink != null) {
            // Created once and reused, so the same instance stays registered across sink changes.
            if (instance == null) instance = new CameraApiHooks();
            // With buffer callbacks, frames arrive only while queued buffers are free, so
            // setPreviewSize must have queued buffers before any frame reaches the sink.
            CameraSession.getCamera().setPreviewCallbackWithBuffer(instance);
        } else {
            CameraSession.getCamera().setPreviewCallbackWithBuffer(null);
        }

        // Stored after the callback is registered. onPreviewFrame reads it on every frame and
        // skips writing while it is null.
        frameSink = sink;
    }

    public static void setPreviewTexture(SurfaceTexture texture) throws IOException {
        CameraSession.getCamera().setPreviewTexture(texture);
    }

    public static void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        CameraSession.getCamera().setPreviewDisplay(holder);
    }

    /**
     * The stopped preview no longer calls back, so the sink is dropped with it.
     */
    public static void onPreviewStopped() {
        frameSink = null;
    }

    /**
     * Sizes the frame buffers for the preview and queues them on the camera.
     */
    public static void setPreviewSize(Dimensions size) {
        if (!CameraSession.hasInstance()) return;
        FrameBuffers.allocate(size);
        addCallbackBuffers(FrameBuffers.getBuffers());
    }

    public static void applyRotation(RotationAngle rotation) {
        if (!CameraSession.hasInstance()) return;
        CameraSession.getCamera().setDisplayOrientation(rotation.degrees);
    }

    private static void onOneShotFrame(Context context, ByteReceiver receiver, byte[] data, Camera camera) {
        // The preview is restarted only while a camera is still held, and a failed restart
        // releases it. The receiver gets the frame either way.
        if (CameraSession.hasInstance()) {
            try {
                CameraOrientation.setCameraDisplayOrientation(context);
                camera.startPreview();
            } catch (Exception e) {
                Logger.logError("Legacy_CameraApiHooks", "setHDHooksToShoot.setOneShotPreviewCallback.onPreviewFrame", "Failed to re-start camera preview.", e);
                CameraSession.releaseCamera();
            }
        }
        if (receiver != null) receiver.receive(data);
    }

    public static void addCallbackBuffers(byte[][] buffers) {
        // Each buffer is queued on the current camera. This assumes a camera is held, unlike
        // setPreviewSize, which checks first.
        for (byte[] buffer : buffers) {
            CameraSession.getCamera().addCallbackBuffer(buffer);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (data != null && frameSink != null) {
                frameSink.write(data);
            }
            // Hand the buffer back to the camera so it can be reused.
            CameraSession.getCamera().addCallbackBuffer(data);
        } catch (Exception e) {
            Logger.logError("Legacy_CameraApiHooks", "onPreviewFrame", "Unexpected problem", e);
        }
    }
}
