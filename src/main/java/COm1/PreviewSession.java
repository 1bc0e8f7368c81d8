/*
 * Runs the camera preview session and turns its YUV frames into byte arrays for a ByteSink.
 * createPreviewSession, reached from CameraSystem.startPreview, opens a session on the preview
 * surface and the YUV reader's surface. It blocks until onConfigured stores the session and built
 * request in static fields. setFrameListener then repeats that request and registers the one
 * shared instance for new images, or stops repeating on null. onImageAvailable packs each frame's
 * planes through native code for the stored listener.
 */
package COm1;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import app.ntv.NativeLibYUV;
import equals.CameraErrorController;
import app.log.Logger;
import ntv.ByteSink;
import TextUtils.CameraErrorCode;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Handles creating the preview session for the camera API.
 */
public class PreviewSession extends CameraCaptureSession.CaptureCallback  implements ImageReader.OnImageAvailableListener {
    private static final PreviewSession instance = new PreviewSession();
    /**
     * Needs an open camera and a session already stored by createPreviewSession; when called
     * earlier, captureSession is null and the catch below logs the failure.
     */
    public static void setFrameListener(final ByteSink frameListener) {
        if(!CameraSystem.isCameraReady()) {
            return;
        }
        try {
            if (frameListener == null) {
                if(captureSession != null) {
                    captureSession.stopRepeating();
                }
            } else {
                captureSession.setRepeatingRequest(request, instance, null);
                ImageReader reader = ImageReaders.getYuvReader();
                reader.setOnImageAvailableListener(instance, null);
                PreviewSession.frameListener = frameListener;
            }
        } catch(Exception ex) {
            Logger.logError("CameraApiHooks","setPreviewListener", "Unexpected problem setting preview listener.", ex);
        }
        // Stored even when a call above threw, so onImageAvailable follows whichever listener was
        // passed last; null makes it skip frames.
        PreviewSession.frameListener = frameListener;
    }


    private static volatile CameraCaptureSession captureSession;
    private static volatile CaptureRequest request;
    private static volatile ByteSink frameListener;

    @Override
    public void onCaptureCompleted (CameraCaptureSession session,  CaptureRequest request,  TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        Logger.log("Capture Completed.");
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session,  CaptureRequest request,  CaptureFailure failure)  {
        super.onCaptureFailed(session,request,failure);
        Logger.log("Capture Failed.");
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        Logger.log("Capture started.");
    }

    static void createPreviewSession(final Context context, final Surface surface, final CaptureRequest.Builder builder) throws CameraAccessException {
        CameraDevice device = CameraSystem.getCameraDevice();
        // ImageReaders.initYuvReader must have run before this, or getYuvReader returns null here.
        List<Surface> surfaces = Arrays.asList(surface, ImageReaders.getYuvReader().getSurface());
        Handler handler = camera.CameraAsyncThread.startThread("setPreviewDisplay");
        try {
        device.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                // If the camera was released during configuration, the session is dropped; like
                // the other paths, this still calls stopThread, matching the waitForThread below.
                if (!CameraSystem.isCameraReady()) {
                    camera.CameraAsyncThread.stopThread();
                    return;
                }

                try {
                    PreviewSession.captureSession = session;
                    PreviewSession.request = builder.build();
                } catch (Exception ex) {
                    Logger.logError("CameraApiHooks", "setPreviewDisplay.onConfigured", "Unexpected problem starting preview.", ex);
                }

                camera.CameraAsyncThread.stopThread();
            }
            @Override
            public void onConfigureFailed(CameraCaptureSession session) { CameraErrorController.showError(context, CameraErrorCode.CONFIGURE_PREVIEW_FAIL); camera.CameraAsyncThread.stopThread();}
        }, handler);
        } catch (CameraAccessException | RuntimeException ex) {
            // Stops the thread before rethrowing, so the caller never reaches waitForThread for a
            // thread no callback will stop.
            camera.CameraAsyncThread.stopThread();
            throw ex;
        }

        camera.CameraAsyncThread.waitForThread();
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Logger.log("Received preview image from ImageReader.");
        if(frameListener != null) {
            // An image is acquired only while a listener is set, and each acquired image is closed
            // below whether or not its bytes are delivered.
            Image image = reader.acquireNextImage();
            Image.Plane[] planes = image.getPlanes();
            // YUV_420_888 gives three planes in the order Y, U, V.
            Image.Plane y = planes[0];
            Image.Plane u = planes[1];
            Image.Plane v = planes[2];

            ByteBuffer buffer1 = y.getBuffer();
            ByteBuffer buffer2 = u.getBuffer();
            ByteBuffer buffer3 = v.getBuffer();

            // Only direct buffers go to the native conversion; a frame with any heap-backed plane
            // is closed without delivery.
            if(buffer1.isDirect() && buffer2.isDirect() && buffer3.isDirect()) {
                // Strides are passed per plane because the chroma planes may be interleaved, for
                // example a pixel stride of 2 where U and V bytes alternate.
                byte[] data = NativeLibYUV.createYuv420sp(
                        buffer1,
                        buffer2,
                        buffer3,
                        image.getWidth(),
                        image.getHeight(),
                        y.getRowStride(),
                        y.getPixelStride(),
                        u.getRowStride(),
                        u.getPixelStride(),
                        v.getRowStride(),
                        v.getPixelStride());

                frameListener.write(data);
            }

            // Give the image back to the reader so further frames can be acquired.
            image.close();
        }
    }
}
