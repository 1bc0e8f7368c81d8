/*
 * Loads one media item for edit mode on a single background thread. The thread first waits for the
 * renderer and the native library to go idle. It then decodes the bitmap within the GL texture
 * limit, rotates and scales it with EditModeRenderer's matrix, creates the renderer from a capture
 * configuration, and pushes the bitmap to the native renderer. Two static volatile fields hold the
 * registered loader thread and the last result, and they decide which run may publish its result
 * or hide the progress popup.
 */
package getsuperclass;

import GalleryActivity.NativeLibController;

import android.content.Context;

import app.ntv.NativeLibParams;
import app.ntv.NativeLibRender;

import app.log.Logger;

import render.Renderer;

public final class EditModeImageLoader implements Runnable {

    /**
     * The thread of the current load. stopLoading clears it, and a finished run clears it only
     * when it still owns it and was not interrupted.
     */
    private static volatile Thread loaderThread;
    /**
     * Written only by the thread still registered in loaderThread, so a superseded run cannot
     * overwrite a newer load's result.
     */
    private static volatile boolean loadSucceeded;

    private final Context context;
    private final Import.MediaItem request;

    private EditModeImageLoader(Context context, Import.MediaItem request) {
        this.context = context;
        this.request = request;
    }

    /**
     * The field is read once into a local so it cannot become null between the checks. An
     * interrupted thread counts as not running, so startLoading right after stopLoading can start
     * a new loader while the old one is still exiting.
     */
    public static boolean isLoaderRunning() {
        Thread thread = loaderThread;
        return thread != null && thread.isAlive()
                && !thread.isInterrupted() && thread.getState() != Thread.State.TERMINATED;
    }

    /**
     * Spins without sleeping, with a separate 10000 ms budget per condition, so it can block for
     * about 20 s in total. It returns whether or not the locks cleared, so loading may go ahead
     * while the renderer is still busy.
     */
    private static void waitForRenderer() {
        // Wait for renderer and native work to finish
        long start = System.currentTimeMillis();
        while (Renderer.isRendererLocked() && System.currentTimeMillis() - start <= 10000)
        {}
        start = System.currentTimeMillis();
        while (NativeLibController.isBusy() && System.currentTimeMillis() - start <= 10000)
        {}
    }

    /**
     * Returns true only when every step succeeds and no interrupt is seen at the end. Every early
     * return, and every caught error, ends in false, and the finally block recycles whatever
     * rawBitmap refers to at that point.
     */
    private static boolean loadImage(Context context, Import.MediaItem request) {
        if (Thread.currentThread().isInterrupted()) {
            return false;
        }
        android.graphics.Bitmap rawBitmap = null;
        try {
            // 1) Find the source size for the given request
            geometry.Dimensions sourceSize = end.BitmapHelper.getBitmapSize(context, request);
            if (sourceSize == null) {
                return false;
            }

            // 2) Query the maximum texture size the GL stack allows
            final int maxGlSize = lPT3.GlCapabilities.getMaxTextureSize();

            // 3) Decode the bitmap within the maximum texture size
            rawBitmap = end.BitmapHelper.getBitmap(context, request, sourceSize,
                    new geometry.Dimensions(maxGlSize, maxGlSize), true, true);
            // The finally block still recycles the decoded bitmap on this early return.
            if (end.BitmapHelper.isNullOrRecycled(rawBitmap) || Thread.currentThread().isInterrupted()) {
                return false;
            }

            // 4) Read the orientation of images
            Focus.RotationAngle rotation = Focus.RotationAngle.NONE;
            if (request.type == Import.MediaType.TYPE_IMAGE) {
                rotation = throws_.ExifValues.readOrientation(context, request.uri);
            }
            // 5) Build the frame buffer size we need to render to (GPU-safe)
            int bitmapWidth = app.math.MathUtils.floorToMultipleOf4(rawBitmap.getWidth());
            int bitmapHeight = app.math.MathUtils.floorToMultipleOf4(rawBitmap.getHeight());
            final geometry.Dimensions sourceImageSize = new geometry.Dimensions(bitmapWidth, bitmapHeight);
            geometry.Dimensions gpuSize = EditModeRenderer.computeGpuSize(maxGlSize, sourceImageSize.copy());

            // 6) Apply the orientation and scale matrix to the bitmap
            android.graphics.Matrix matrix = EditModeRenderer.createMatrix(rotation, sourceImageSize.copy(), gpuSize.copy());
            android.graphics.Bitmap matrixedBitmap = end.BitmapHelper.transformBitmap(rawBitmap, matrix);
            // From here rawBitmap refers to the transformed bitmap, so that is the one the finally
            // block recycles.
            rawBitmap = matrixedBitmap;
            if (matrixedBitmap == null || matrixedBitmap.isRecycled()) {
                return false;
            }

            // 7) Prepare a CaptureConfig that captures every target size we care about
            //    (source image, screen view, GPU buffer, final output)
            geometry.Dimensions bitmapSize = new geometry.Dimensions
                    (matrixedBitmap.getWidth(), matrixedBitmap.getHeight());
            final app.quality.QualityItem captureConfig =
                    EditModeRenderer.buildCaptureConfig(bitmapSize, sourceImageSize, gpuSize);

            // 8) Set up the renderer with the capture configuration
            if (!EditModeRenderer.renderBlocking(context, captureConfig)) {
                return false;
            }

            // 9) Apply rotation decisions and push the bitmap to the native renderer
            EditModeRenderer.updateRotation(rotation, captureConfig.getCaptureHardware(), captureConfig.getOutputTarget());
            if (!end.BitmapHelper.isNullOrRecycled(matrixedBitmap) && !Thread.currentThread().isInterrupted()) {
                Focus.RotationAngle baseRotation = EditModeRenderer.baseRotation;
                // The base angle is EditModeRenderer's fixed A90, and the second angle is always
                // A0.
                Focus.RotationAngle trueRotation = Focus.RotationAngle.A0;
                Renderer.setRotations(baseRotation, trueRotation);
                NativeLibParams.setRenderAngles(baseRotation.degrees, trueRotation.degrees);
                NativeLibParams.setViewportFlip(false, false, false);
                NativeLibRender.pushBitmap(matrixedBitmap);
            }
            // An interrupt that arrives during the push still makes the load report failure.
            return !Thread.currentThread().isInterrupted();
        } catch (OutOfMemoryError e) {
            Logger.logError("EditModeImageLoader",
                    "loadImage",
                    "Failed to load image.",
                    e);
            // Out of memory also trims memory before the method falls through to return false.
            aUX.MemoryManager.trimMemory();
        } catch (Exception e) {
            Logger.logError("EditModeImageLoader",
                    "loadImage",
                    "Failed to load image.",
                    e);
        } finally {
            end.BitmapHelper.recycleBitmap(rawBitmap);
        }
        return false;
    }

    public static boolean wasLoadSuccessful() {
        return loadSucceeded;
    }

    static void stopLoading() {
        Thread thread = loaderThread;
        if (isLoaderRunning() && thread != null) {
            thread.interrupt();
        }
        loaderThread = null;
        loadSucceeded = false;
    }

    /**
     * While a loader is alive a new request is dropped silently, without a popup or a reset.
     */
    public static void startLoading(Context context, Import.MediaItem request) {
        if (isLoaderRunning()) {
            return;
        }
        "Loading image with Uri: ".concat(String.valueOf(request.uri));
        ReadInt.ProgressPopup.show(context,
                Velrorex.StringResource.LOADING, null);
        // Cleared before the thread starts, so wasLoadSuccessful reports false for the whole load.
        loadSucceeded = false;
        Renderer.resetTexture();
        EditModeImageLoader loader = new EditModeImageLoader(context, request);
        loaderThread = new Thread(loader);
        loaderThread.setName("edit_mode_loader");
        loaderThread.setPriority(Thread.NORM_PRIORITY + 2);
        loaderThread.start();
    }

    @Override
    public void run() {
        waitForRenderer();
        // Waits for the renderer before loading, so the decode does not overlap earlier render
        // work.
        boolean succeeded = loadImage(context, request);
        // Only the registered thread publishes its result, and a run replaced via
        // stopLoading/startLoading does not.
        if (loaderThread == Thread.currentThread()) {
            loadSucceeded = succeeded;
        }
        if (succeeded) {
            EditModeRenderer.updateUiBlocking(context);
        }
        // Runs after failure as well, so the render wait happens on every path.
        EditModeController.waitForRender(context);
        // An interrupted run leaves the field alone, because stopLoading has already reset it or a
        // newer loader owns it.
        if (loaderThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
            loaderThread = null;
        }
        // The popup is hidden only when no loader is registered or this run still is, so a newer
        // load keeps its own popup showing.
        Thread current = loaderThread;
        if (current == null || current == Thread.currentThread()) {
            ReadInt.ProgressPopup.hide(context);
        }
    }

}
