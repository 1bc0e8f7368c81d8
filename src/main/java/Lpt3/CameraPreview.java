/*
 * Keeps one live camera preview whose frames flow from the camera callback into the native
 * renderer, and triggers picture or panorama captures. start() creates the single instance that
 * refreshPreview() registers as the frame callback, and stop() tears it down. setupCamera()
 * reopens the camera with the current quality settings and restarts the preview. Every frame
 * passes through write(), which copies it to the renderer only while the shared capturing flag is
 * on and the renderer is idle. Preview size changes, stops and captures each switch capturing off
 * or on around their work, so the order of those steps matters.
 */
package Lpt3;

import Billing.ConsumerManager;
import VELROREX.CameraFlashController;
import app.controls.histogram.HistogramController;
import app.ntv.NativeLibRender;
import app.quality.QualityController;

import aUX.MemoryManager;
import lPT4.ThreadUtils;
import system.Terminate;

import android.content.Context;

import equals.CameraController;
import equals.CameraZoomController;

import geometry.Dimensions;

import lpt9.PanoramaController;

import getmodifiers.CaptureMode;
import getmodifiers.ModeController;

import app.log.Logger;

import ntv.ByteSink;

import readexception.PhotogramGLRenderer;

import render.Renderer;

import shutterbutton.ParamKeyCache;

/**
 * Drives the live camera preview: sets up the camera, feeds preview frames
 * to the native renderer and triggers captures.
 */
public final class CameraPreview implements ByteSink {

    /**
     * The single instance. It is registered as the camera frame sink in refreshPreview() and is
     * null between stop() and start().
     */
    private static volatile CameraPreview instance = null;
    /**
     * Set only after setupCamera() finishes and cleared first in stopCamera();
     * MiniPreviewOverlay.canShow() reads it through isSetupDone().
     */
    private static volatile boolean setupDone = false;
    private static final Object frameLock = new Object();
    private static volatile int frameCount = 0;
    /**
     * Gates write(): frames are counted but not rendered while this is false.
     */
    private static volatile boolean capturing = false;

    private final Context context;

    private CameraPreview(Context context) {
        this.context = context;
    }

    /**
     * Capturing is switched off while buffers may be reallocated, so write() drops frames
     * meanwhile, and the earlier value is restored at the end. Native buffers are reallocated only
     * when they are not already allocated for the preview stream size.
     */
    public static void refreshPreview() {
        final boolean previouslyCapturing = capturing;
        capturing = false;

        final Dimensions dimensions = QualityController.getCurrentItem().getPreviewStream();
        if (!NativeLibRender.isRenderBufferAllocated(dimensions.width, dimensions.height)) {
            if (!Renderer.isTextureUpdating()) {
                Renderer.resetTexture();
            }
            NativeLibRender.allocateDataBuffers(dimensions.width, dimensions.height);
        }

        CameraController.setPreviewSize(dimensions);
        CameraController.setFrameCallback(instance);

        capturing = previouslyCapturing;
    }

    /**
     * Any exception is logged and not rethrown. Nothing is released when the camera is closed and
     * no frame buffers are allocated.
     */
    public static void stopCamera(final Context context) {
        setupDone = false;
        try {
            if (CameraController.isOpen() || FrameBuffers.isReady()) {
                // The overlay's views belong to the main thread, whichever thread stops the camera.
                ThreadUtils.runOnMainThread(() -> MiniPreviewOverlay.destroy(context), "CameraPreview.stopCamera");
                capturing = false;
                if (CameraController.isOpen()) {
                    CameraController.stopPreview();
                    releaseBuffers();
                    // Renders once after the preview stops and buffers are released.
                    Renderer.renderSafe();
                } else {
                    releaseBuffers();
                }
                ConsumerManager.releasePreview();
                MemoryManager.trimMemory();
            }
        } catch (Exception error) {
            Logger.logError("CameraNativePreview", "stop", "Error stopping camera.", error);
        }
    }

    public static boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Clears the parameter key cache when it is inactive; the UI state, preview refresh and
     * capturing flag change only while the camera is open.
     */
    public static void prepareCapture(Context context) {
        ParamKeyCache.clearIfInactive();
        if (CameraController.isOpen()) {
            getScrollY.CaptureController.setUiState(context, true);
            refreshPreview();
            capturing = true;
        }
    }

    private static boolean shouldProcessFrame() {
        boolean becameReady = ModeController.isEditState()
                || capture.CaptureState.isPreviewPaused()
                || ModeController.isPendingOrLoading();
        // A frame is processed only outside edit mode and photo review, while no GIF or panorama
        // player is showing or loading, capturing is on, the texture update returns false and the renderer is idle.
        return !(becameReady)
                && capturing
                && !Renderer.isTextureUpdating()
                && !Renderer.isRendering();
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static byte[] getLatestFrame() {
        return FrameBuffers.getCurrentBuffer();
    }

    /**
     * Sizing the native data buffers to 0x0 releases them in the renderer.
     */
    private static void releaseBuffers() {
        CameraController.onResume();
        NativeLibRender.allocateDataBuffers(0, 0);
    }

    public static boolean isRunning() {
        return instance != null && capturing;
    }

    /**
     * Order matters: capturing is off and the texture reset before the camera closes, and
     * capturing and setupDone turn on only after the preview restarts. On any failure the camera
     * is stopped and the app terminated.
     */
    public static void setupCamera(final Context context) {
        try {
            capturing = false;
            Renderer.resetTexture();
            CameraController.closeCamera(context);
            // The current quality's sizes, frame rate and JPEG quality are set while the preview
            // is stopped.
            QualityController.applyItem(context, QualityController.loadCurrentItem(context));

            refreshPreview();
            // The preview that closeCamera stopped runs again, with them.
            CameraController.restartPreview();

            capturing = true;
            setupDone = true;
        } catch (Exception error) {
            Logger.logError("CameraNativePreview", "setupCamera", "Failed to setup camera preview.", error);
            stopCamera(context);
            Terminate.terminate(context, true, "CameraNativePreview.setupCamera");
        }
    }

    /**
     * Holding frameLock keeps two start() calls from interleaving; any earlier instance is stopped
     * before the new one is created.
     */
    public static void start(Context context) {
        synchronized (frameLock) {
            stop(context);
            instance = new CameraPreview(context);
            ConsumerManager.create(context);
        }
    }

    /**
     * Does nothing when no instance exists. Zoom and histogram stop before the camera, and the
     * frame count restarts at zero.
     */
    public static void stop(Context context) {
        if (instance == null) return;
        CameraZoomController.release(context);
        HistogramController.stop();
        stopCamera(context);
        // Releasing the consumer removes its view, which the main thread does.
        ThreadUtils.runOnMainThread(() -> ConsumerManager.releaseCurrent(context), "CameraPreview.stop");
        instance = null;
        frameCount = 0;
    }

    public static int getFrameCount() {
        return frameCount;
    }

    /**
     * Capturing is turned on first. When frame buffers are ready, the current frame is pushed and
     * rendered once so the capture starts from the latest picture.
     */
    public static void updateMode(Context context, boolean zoomOnly) {
        capturing = true;
        if (FrameBuffers.isReady()) {
            Renderer.resetTexture();
            refreshPreview();
            NativeLibRender.pushYUV(FrameBuffers.getCurrentBuffer());
            HistogramController.requestStart(context);
            Renderer.renderSafe();
            Renderer.resetTexture();
        }

        // In panorama mode capturing stays on. Otherwise captured photograms outside an active
        // panorama restart the panorama, and all other cases request a picture with virtual flash.
        // A zoom-only call then turns capturing off.
        if (ModeController.getCurrentMode() == CaptureMode.MODE_PANORAMA) {
            Renderer.requestCapture(PhotogramGLRenderer.CaptureType.PANORAMA, false);
        } else {
            if (PanoramaController.hasPhotograms() && !ModeController.isPanoramaActive()) {
                PanoramaController.restartPanorama(context);
            } else {
                boolean useFlash = CameraFlashController.isVirtualFlash(context);
                Renderer.requestCapture(PhotogramGLRenderer.CaptureType.PICTURE, useFlash);
            }
            capturing = !zoomOnly;
        }
    }

    /**
     * Wraps past 99999 back to 500, not 0: the call that reaches 100000 leaves the count at 500.
     */
    private static void incrementFrameCount() {
        frameCount++;
        if (frameCount > 99999) {
            frameCount = 500;
        }
    }

    /**
     * Camera frame callback. Each frame is counted, even when shouldProcessFrame() drops it.
     */
    @Override
    public void write(byte[] frame) {
        incrementFrameCount();
        if (shouldProcessFrame()) {
            // Records which preview buffer holds this frame, so getLatestFrame() returns it.
            FrameBuffers.selectBuffer(frame);
            NativeLibRender.pushYUV(frame);
            Renderer.requestRender();
            HistogramController.requestStart(context);
        }
    }

}
