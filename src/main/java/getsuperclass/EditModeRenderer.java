/*
 * Static helpers for edit-mode loading. They size the GPU buffer and the capture configuration
 * from the image and the adjusted display size, and build the rotate-and-scale matrix applied to
 * the decoded bitmap. updateRotation decides the render rotation and offset flag, stored in shared
 * volatile fields that getEffectiveRotation and applyTransform later read, so those queries follow
 * the most recently loaded image. Renderer creation and post-load UI setup are posted to the main
 * thread, while the calling loader thread blocks on a Gate and then spins until the renderer is
 * idle. baseRotation is fixed at 90 degrees.
 */
package getsuperclass;

import Focus.RotationAngle;

import GalleryActivity.NativeLibController;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

import app.quality.QualityItem;

import getmodifiers.ModeController;

import app.log.Logger;

import render.Renderer;

import lPT4.Gate;

public class EditModeRenderer {

    /**
     * Set only by updateRotation. When true in edit state, getEffectiveRotation adds baseRotation
     * to the rotation it is given.
     */
    private static volatile boolean offsetEnabled;
    static final RotationAngle baseRotation = RotationAngle.A90;
    /**
     * Starts as A90. Every call to updateRotation leaves it at A0 or A270, and applyTransform adds
     * it to the device angle.
     */
    private static volatile RotationAngle currentRotation = baseRotation;

    /**
     * Builds the capture configuration of the loaded image: the display size fitted to the screen
     * and the output size limited by the GPU texture size.
     */
    static QualityItem buildCaptureConfig(geometry.Dimensions sourceSize, geometry.Dimensions imageSize, geometry.Dimensions displaySize) {
        geometry.Dimensions screenSize = new geometry.Dimensions(Focus.DeviceDisplay.getAdjustedWidth(), Focus.DeviceDisplay.getAdjustedHeight());

        // The third argument is the GPU buffer size from computeGpuSize, here fitted to the
        // screen's proportions.
        geometry.Dimensions outputSize = app.math.AspectRatioUtils.fitToRatio(displaySize.copy(), screenSize, true);
        geometry.Dimensions actualOutputSize;
        geometry.Dimensions input = new geometry.Dimensions(sourceSize.width, sourceSize.height);
        geometry.Dimensions output = imageSize.copy();

        int imgWidth;
        int imgHeight;
        // Orients the image to the screen: a portrait screen puts the shorter side in the width,
        // so 4000x3000 becomes 3000x4000, and a landscape screen does the reverse.
        if (screenSize.width < screenSize.height) {
            imgWidth = Math.min(imageSize.width, imageSize.height);
            imgHeight = Math.max(imageSize.width, imageSize.height);
        } else {
            imgWidth = Math.max(imageSize.width, imageSize.height);
            imgHeight = Math.min(imageSize.width, imageSize.height);
        }
        actualOutputSize = new geometry.Dimensions(imgWidth, imgHeight);

        float scale = app.quality.QualityFactory.getTargetRatio();
        // The texture limit scaled by the output ratio. For example, 4096 * 1.5 gives 6144.
        int maxGlRes = (int) (lPT3.GlCapabilities.getMaxTextureSize() * scale);
        // Only oversized outputs are reduced. With a limit of 6144, an 8000x6000 output is fitted
        // into a 6144 square and then snapped to a nearby valid size, while 6000x4000 passes
        // unchanged.
        if (actualOutputSize.width > maxGlRes || actualOutputSize.height > maxGlRes) {
            geometry.Dimensions scaledSize = app.math.AspectRatioUtils.fitToRatio(actualOutputSize.copy(), new geometry.Dimensions(maxGlRes), false);
            actualOutputSize = app.math.AspectRatioUtils.findNearbyValidSize(scaledSize, true);
        }

        // Argument order matters: the bitmap size, the screen-fitted size, the image size, the GPU
        // size, and then the oriented and limited output size.
        return new QualityItem(
                app.quality.QualityType.TYPE_FX,
                TextUtils.CameraFacing.REAR,
                input,
                outputSize,
                output,
                displaySize,
                actualOutputSize
        );
    }

    public static boolean isTestMode() {
        return system.PlatformFlags.testMode;
    }

    /**
     * Posts renderer creation to the main thread and blocks on the Gate. The value from await
     * decides both whether the idle wait runs and what is returned.
     */
    static boolean renderBlocking(Context context, QualityItem captureConfig) {
        if (Thread.currentThread().isInterrupted())
            return false;
        Gate signal;
        signal = new Gate();
        lPT4.ThreadUtils.runOnMainThread(() ->
                renderInBackground(context, captureConfig, signal), "EditModeMetrics".concat(".setupGLLiveView"));
        boolean signalled = signal.await(0);
        if (signalled) {
            long signalledTime = System.currentTimeMillis();
            // Wait for rendering to complete fully
            while (RectF.AppLifecycle.isResumed() &&
                    (Renderer.isRendering() ||
                            Renderer.isRendererLocked() ||
                            NativeLibController.isBusy()) &&
                    System.currentTimeMillis() - signalledTime <= 10000) {
            }
        }
        return signalled;
    }

    public static RotationAngle getEffectiveRotation(RotationAngle rotation) {
        // Outside the edit state, the rotation is returned unchanged.
        if (!ModeController.isEditState()) {
            return rotation;
        }
        // Apply offset adjustment to degrees when convert into RotationAngle
        int degrees;
        degrees = rotation.degrees;
        // If offset is enabled, adjust rotation based on device base rotation.
        if (offsetEnabled) {
            int end = RotationAngle.A360.degrees;
            degrees = (baseRotation.degrees
                    + rotation.degrees + end) % end;
        }
        return RotationAngle.fromDegrees(degrees);
    }

    /**
     * Maps the image's longer side to glRes along the screen's long axis and scales the other side
     * in proportion, which can also enlarge small images. With glRes 4096 and a 3000x4000 image, a
     * portrait screen gives 3072x4096 and a landscape screen gives 4096x3072.
     */
    static geometry.Dimensions computeGpuSize(int glRes, geometry.Dimensions sourceImageSize) {
        geometry.Dimensions finalSize = new geometry.Dimensions();

        int width = Focus.DeviceDisplay.getAdjustedWidth();
        int height = Focus.DeviceDisplay.getAdjustedHeight();

        int imgWidth, imgHeight;
        if (width < height) {
            imgWidth = Math.min(sourceImageSize.width, sourceImageSize.height);
            imgHeight = Math.max(sourceImageSize.width, sourceImageSize.height);
            double percentWidth = (double) glRes / imgHeight;
            finalSize.width = (int) (imgWidth * percentWidth);
            finalSize.height = glRes;
        } else {
            imgWidth = Math.max(sourceImageSize.width, sourceImageSize.height);
            imgHeight = Math.min(sourceImageSize.width, sourceImageSize.height);
            finalSize.width = glRes;
            double percentHeight = (double) glRes / imgWidth;
            finalSize.height = (int) (imgHeight * percentHeight);
        }
        // Align both axes to the GPU's preferred size
        finalSize.width = app.math.MathUtils.floorToMultipleOf4(finalSize.width);
        finalSize.height = app.math.MathUtils.floorToMultipleOf4(finalSize.height);

        return finalSize;
    }

    /**
     * Axis value 1 means portrait and 0 means landscape or square. Example: gallery NONE, a
     * 4000x3000 source and a portrait GPU size give captureAxis 0 and currentAxis 1, so the
     * rotation is A270 and the offset is enabled.
     */
    static void updateRotation(RotationAngle galleryRotation, geometry.Dimensions sourceImageSize, geometry.Dimensions gpuSize) {
        boolean flip = false;
        int currentAxis;
        int captureAxis;
        if (sourceImageSize.width < sourceImageSize.height) captureAxis = 1;
        else captureAxis = 0;

        if (gpuSize.width < gpuSize.height) currentAxis = 1;
        else currentAxis = 0;

        currentRotation = currentAxis != 1 && gpuSize.width != gpuSize.height
                ? RotationAngle.A270 : RotationAngle.A0;

        // User rotation and device base correction
        currentRotation = galleryRotation == RotationAngle.NONE ? RotationAngle.A0 : galleryRotation;
        if (currentRotation == RotationAngle.A0) {
            currentRotation = captureAxis != currentAxis? RotationAngle.A270 : RotationAngle.A0;
        } else if (currentRotation == RotationAngle.A90) {
            currentRotation = captureAxis == 1? RotationAngle.A270 : RotationAngle.A0;
        } else if (currentRotation == RotationAngle.A180) {
            currentRotation = captureAxis == 1? RotationAngle.A0 : RotationAngle.A270;
        } else if (currentRotation == RotationAngle.A270) {
            currentRotation = captureAxis == 1? RotationAngle.A270 : RotationAngle.A0;
        }

        offsetEnabled = true;

        // A square source always gets rotation A0 and no offset, whatever the gallery angle.
        if (sourceImageSize.width == sourceImageSize.height) {
            offsetEnabled = false;
            currentRotation = RotationAngle.A0;
            return;
        }

        // A landscape source enables the offset only for NONE, A0 or A180.
        if (sourceImageSize.width > sourceImageSize.height) {
            if (galleryRotation == RotationAngle.NONE || galleryRotation == RotationAngle.A0
                    || galleryRotation == RotationAngle.A180) {
                flip = true;
            }
            offsetEnabled = flip;
            return;
        }

        // A portrait source enables the offset only for A90 or A270.
        if (sourceImageSize.width < sourceImageSize.height) {
            if (galleryRotation == RotationAngle.A90 ||
                    galleryRotation == RotationAngle.A270) {
                flip = true;
            }
            offsetEnabled = flip;
        }
    }

    /**
     * Runs on the main thread. The result is set true only when Renderer.create returns normally,
     * and signal is reached on both the success path and the exception path.
     */
    private static void renderInBackground(Context context, QualityItem config, Gate signal) {
        try {
            Renderer.create(context, false, config);
            signal.setResult(true);
        } catch (Exception e) {
            Logger.logError("EditModeMetrics",
                    "setupGLLiveView.runnable.run",
                    "Encoding/Rendering Failed.",
                    e);
        }
        signal.signal();
    }

    /**
     * Uses the same post-and-await pattern as renderBlocking but without the idle spin.
     */
    static boolean updateUiBlocking(Context context) {
        if (Thread.currentThread().isInterrupted()) {
            return false;
        }
        Gate signal = new Gate();
        lPT4.ThreadUtils.runOnMainThread(() -> updateUi(context, signal), "EditModeMetrics".concat(".updateUI"));
        return signal.await(0);
    }

    private static void updateUi(Context context, Gate signal) {
        try {
            EditModeController.postLoadSetup(context);
            signal.setResult(true);
        } catch (Exception e) {
            Logger.logError("EditModeMetrics",
                    "updateUI.runnable.run",
                    "Failed to load image.",
                    e);
        }
        signal.signal();
    }

    /**
     * Chooses a pre-rotation from the source and GPU shapes and the gallery angle, scales down to
     * the GPU bounds if needed, and then adds an AN90 rotation when the chosen axes are
     * portrait-shaped. Example: source 4000x3000, GPU 3072x4096 and gallery NONE give A90 with
     * axes 3000 and 4000, no scaling, and then the AN90 rotation. A landscape source with a
     * landscape GPU size matches no branch and keeps A0.
     */
    static Matrix createMatrix(RotationAngle galleryRotation, geometry.Dimensions sourceImageSize, geometry.Dimensions gpuSize) {
        float scale;

        Matrix matrix = new Matrix();
        RotationAngle current = RotationAngle.A0;
        int createdAxis = sourceImageSize.width;
        int screenAxis = sourceImageSize.height;
        if (sourceImageSize.width > sourceImageSize.height &&
                gpuSize.width < gpuSize.height) {
            if (galleryRotation == RotationAngle.A270 ||
                    galleryRotation == RotationAngle.A180) {
                current = RotationAngle.A270;
            } else {
                current = RotationAngle.A90;
            }
            createdAxis = Math.min(sourceImageSize.width, sourceImageSize.height);
            screenAxis = Math.max(sourceImageSize.width, sourceImageSize.height);

        } else if (sourceImageSize.width < sourceImageSize.height &&
                gpuSize.width < gpuSize.height) {
            if (galleryRotation == RotationAngle.A90 ||
                    galleryRotation == RotationAngle.A180) {
                current = RotationAngle.A180;
            } else {
                current = RotationAngle.A0;
            }

        } else if (sourceImageSize.width < sourceImageSize.height &&
                gpuSize.width > gpuSize.height) {
            if (galleryRotation == RotationAngle.A180) {
                current = RotationAngle.A90;
            } else {
                current = RotationAngle.A270;
            }
            createdAxis = Math.max(sourceImageSize.width, sourceImageSize.height);
            screenAxis = Math.min(sourceImageSize.width, sourceImageSize.height);

        } else if (sourceImageSize.width == sourceImageSize.height) {
            if (galleryRotation == RotationAngle.A0) {
                current = RotationAngle.A270;
            } else if (galleryRotation == RotationAngle.A180) {
                current = RotationAngle.A90;
            } else if (galleryRotation == RotationAngle.A270) {
                current = RotationAngle.A180;
            } else if (galleryRotation == RotationAngle.NONE) {
                current = RotationAngle.A270;
            }
        }
        matrix.preRotate(current.degrees);
        // Uniform scale by the tighter bound: axes 6000 and 8000 against a 3072x4096 GPU size give
        // min(0.512, 0.512) = 0.512.
        if (createdAxis > gpuSize.width ||
                screenAxis > gpuSize.height) {
            // Scale down to fit both GPU bounds
            scale = Math.min((float) gpuSize.width / createdAxis,
                    (float) gpuSize.height / screenAxis);
            matrix.postScale(scale, scale);
        }
        if (createdAxis < screenAxis) {
            matrix.postRotate(RotationAngle.AN90.degrees);
        }
        return matrix;
    }

    /**
     * Acts only in test mode in the edit state, and never for a camera source.
     */
    public static void applyTransform
            (Object mediaSource, View drawingView) {
        if (!isTestMode() || !ModeController.isEditState())
            return;

        if (mediaSource instanceof Billing.CameraConsumer) {
            return;
        }

        // The transform is reset before the size check, so a view that has not been laid out keeps
        // the identity transform.
        drawingView.setScaleX(1.0f);
        drawingView.setScaleY(1.0f);
        drawingView.setRotation(0.0f);

        if (drawingView.getWidth() == 0 || drawingView.getHeight() == 0) return;

        RotationAngle deviceAngle = LpT8.OrientationManager.getRotation();
        geometry.Dimensions mediaSize = app.quality.QualityController.getCurrentItem().getOutputTarget();
        geometry.Dimensions currentViewSize = new geometry.Dimensions
                (Focus.DeviceDisplay.getAdjustedWidth(), Focus.DeviceDisplay.getAdjustedHeight());

        // Orientation changes
        int contentRotation = (deviceAngle.degrees + currentRotation.degrees) %
                RotationAngle.A360.degrees;
        RotationAngle contentAngle = RotationAngle.fromDegrees(contentRotation);
        // When the content axis disagrees with the view's shape, the view size is swapped so the
        // media is fitted to its rotated bounds.
        if ((currentViewSize.width < currentViewSize.height &&
                RotationAngle.isVerticalAxis(contentAngle)) ||
                (currentViewSize.width > currentViewSize.height &&
                        RotationAngle.isHorizontalAxis(contentAngle))) {
            currentViewSize.width = Focus.DeviceDisplay.getAdjustedHeight();
            currentViewSize.height = Focus.DeviceDisplay.getAdjustedWidth();
        }

        geometry.Dimensions fitted = app.math.AspectRatioUtils.fitToRatio(mediaSize, currentViewSize, true);
        // Each axis is scaled separately, so the view is stretched from the media's output size to
        // the fitted size.
        float widthScale = (float) fitted.width / mediaSize.width;
        float heightScale = (float) fitted.height / mediaSize.height;
        drawingView.setScaleX(widthScale);
        drawingView.setScaleY(heightScale);
        drawingView.setRotation(contentRotation);
        drawingView.requestLayout();
    }

}
