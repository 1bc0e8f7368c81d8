/*
 * Builds a one-off set of values for drawing the upper-cased app name as a label on a preview
 * canvas reduced by a scale factor, plus the flip multipliers and video-mode flag that go with it.
 * create runs the steps in a fixed order. The scale comes first because the reduced dimensions
 * divide by it. Those dimensions come next because text placement centers on them. Results live in
 * package-visible fields that other code in the package reads after create returns.
 */
package app.interact.drawing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import app.quality.QualityController;

import equals.CameraFaceController;
import LpT8.OrientationManager;

import geometry.Dimensions;

import TextUtils.CameraFacing;

import localObject1.AppInfo;

import app.math.MathUtils;

import getsuperclass.FlipMirrorController;

import screen.FlipPreferences;
import Focus.RotationAngle;
import Focus.DeviceDisplay;

import getmodifiers.ModeController;
import getmodifiers.CaptureMode;

import java.util.Locale;

class DrawingProfile {

    public static DrawingProfile create(Context context) {
        final DrawingProfile drawingProfile = new DrawingProfile();
        computeScale(drawingProfile);
        computeScreenDimensions(drawingProfile);
        setupTextPaint(context, context.getResources(), drawingProfile);
        computeFlipFlags(context, drawingProfile);
        computeVideoMode(drawingProfile);
        return drawingProfile;
    }

    /**
     * Picks the divisor from the display's smaller side, for example 720 gives 2, 1080 gives 2.5,
     * 1200 gives 3 and 1440 gives 3.5. Exactly 800 falls into the 2.5 band because the first test
     * is strict.
     */
    private static void computeScale(DrawingProfile drawingProfile) {
        final int smallerSide = DeviceDisplay.getSmallerSide();
        if(smallerSide < 800) {
            drawingProfile.scale = 2f;
        } else if(smallerSide <= 1080) {
            drawingProfile.scale = 2.5f;
        } else if(smallerSide <= 1280) {
            drawingProfile.scale = 3f;
        } else {
            drawingProfile.scale = 3.5f;
        }
    }

    private static void computeVideoMode(DrawingProfile drawingProfile) {
        drawingProfile.videoMode = ModeController.getCurrentMode() == CaptureMode.MODE_VIDEO;
    }

    private static void computeScreenDimensions(DrawingProfile drawingProfile) {
        // Store current preview screen dimensions
        drawingProfile.screenSize = QualityController.getCurrentItem().getPreviewDisplay();

        // Compute the preview size reduced by the scale factor
        drawingProfile.dimensions = new Dimensions();
        // Example: a 1920-wide preview at scale 2.5 gives 768, and the int cast truncates any
        // fraction.
        drawingProfile.dimensions.width = (int) (drawingProfile.screenSize.width / drawingProfile.scale);
        drawingProfile.dimensions.height = (int) (drawingProfile.screenSize.height / drawingProfile.scale);

        // Alignment is skipped when either side truncated to zero or below, so a tiny or empty
        // preview size keeps its raw values.
        if(drawingProfile.dimensions.width > 0 && drawingProfile.dimensions.height > 0) {
            // Align both dimensions
            drawingProfile.dimensions.width = MathUtils.comparison(drawingProfile.dimensions.width, false, false);
            drawingProfile.dimensions.height = MathUtils.comparison(drawingProfile.dimensions.height, false, false);
        }
    }

    private static void setupTextPaint(Context context, Resources resources, DrawingProfile drawingProfile) {
        // Upper-casing with an English locale keeps the label independent of the device language.
        drawingProfile.label = AppInfo.getAppName().toUpperCase(Locale.ENGLISH);

        DisplayMetrics metrics = resources.getDisplayMetrics();

        drawingProfile.textPaint = new TextPaint();
        drawingProfile.textPaint.setStyle(Paint.Style.FILL);
        drawingProfile.textPaint.setAntiAlias(true);
        drawingProfile.textPaint.setFilterBitmap(true);
        drawingProfile.textPaint.setDither(true);

        final float textSizeSP = 5;
        // 5sp becomes pixels through scaledDensity, so the label follows the user's font-size
        // setting; scaledDensity 3 gives 15px.
        drawingProfile.textPaint.setTextSize(metrics.scaledDensity * textSizeSP);
        drawingProfile.textPaint.setShadowLayer(0.4f, 0.0f, 0.0f, Color.BLACK);
        drawingProfile.textPaint.setColor(Color.WHITE);

        drawingProfile.textBounds = new Rect();
        // getTextBounds measures relative to the text origin; only the width and height are used
        // next, because the rectangle is then overwritten with an absolute position.
        drawingProfile.textPaint.getTextBounds(drawingProfile.label, 0, drawingProfile.label.length(), drawingProfile.textBounds);
        // Padding is 4dp in pixels, for example 12px at density 3.
        drawingProfile.padding = 4 * metrics.density;

        // x centers the label horizontally on the reduced canvas by subtracting half the measured
        // text width from the center.
        int x = drawingProfile.dimensions.getCenterX() - (drawingProfile.textBounds.width() / 2);
        int y = (int) (drawingProfile.dimensions.getOffsetY() + drawingProfile.dimensions.getCenterX() / 1 - drawingProfile.padding);

        drawingProfile.textBounds.set(x, y, x + drawingProfile.textBounds.width(), y + drawingProfile.textBounds.height());

        drawingProfile.backgroundBounds = new Rect();
        // The background extends half the padding beyond the text on the left, right and top. Its
        // top is raised by one more text height, and its bottom matches the text bottom. With 12px
        // padding the box is 6px wider on each side.
        drawingProfile.backgroundBounds.set(
            (int) (drawingProfile.textBounds.left - drawingProfile.padding / 2),
            (int) (drawingProfile.textBounds.top - drawingProfile.textBounds.height() - drawingProfile.padding / 2),
            (int) (drawingProfile.textBounds.right + drawingProfile.padding / 2),
            drawingProfile.textBounds.bottom
        );

        // Only ever set to true here; a fresh profile starts false, so the back camera or edit
        // state leaves it unmirrored.
        if(!ModeController.isEditState() && CameraFaceController.getCameraFace(context) == CameraFacing.FRONT) {
            // Drawing on the front camera is mirrored
            drawingProfile.mirrored = true;
        }
    }

    private static void computeFlipFlags(Context context, DrawingProfile drawingProfile) {
        // Flags are ±1 multipliers, and 1 means no flip; both start unflipped so every branch
        // below toggles from a known state.
        drawingProfile.flipX = 1;
        drawingProfile.flipY = 1;

        if(!ModeController.isEditState()) {
            if(CameraFaceController.getCameraFace(context) == CameraFacing.FRONT) {
                // Front camera uses its own mirror preferences
                drawingProfile.flipX = Focus.FocusSettings.isMirrorFrontFace(context) ? -1 : 1;
                drawingProfile.flipY = FlipPreferences.isFrontMirrorY(context) ? -1 : 1;
                // The horizontal flag is always inverted for the front camera
                drawingProfile.flipX = drawingProfile.flipX == -1 ? 1 : -1;
            } else {
                // Back camera uses its own mirror preferences
                drawingProfile.flipX = FlipPreferences.isBackMirrorX(context) ? -1 : 1;
                drawingProfile.flipY = FlipPreferences.isBackMirrorY(context) ? -1 : 1;

                // A device whose only camera faces front gets the same horizontal inversion on
                // this branch.
                if(CameraFaceController.hasOnlyFrontFaceCamera(context)) {
                    drawingProfile.flipX = drawingProfile.flipX == -1 ? 1 : -1;
                }
            }

            // An upside down rotation inverts both flags
            final RotationAngle applicationRotation = OrientationManager.getRotation();
            // Applied after the camera-based choice, so a 180-degree rotation flips whatever was
            // chosen above.
            if(applicationRotation == RotationAngle.A180) {
                drawingProfile.flipX = drawingProfile.flipX == -1 ? 1 : -1;
                drawingProfile.flipY = drawingProfile.flipY == -1 ? 1 : -1;
            }
        } else {
            // Edit state ignores camera facing and rotation and takes only the stored
            // flip-horizontal and flip-vertical choices.
            if(FlipMirrorController.isFlipHorizontal()) {
                drawingProfile.flipX = drawingProfile.flipX == -1 ? 1 : -1;
            }
            if(FlipMirrorController.isFlipVertical()) {
                drawingProfile.flipY = drawingProfile.flipY == -1 ? 1 : -1;
            }
        }

        final String message = "Resolved drawing profile orientation flags. " + "HxV: " + Integer.toString((int) drawingProfile.flipX) + "x" +
            Integer.toString((int) drawingProfile.flipY);
    }

    /**
     * Divisor applied to the preview size; it must be set before the reduced dimensions are
     * computed.
     */
    public float scale;
    boolean videoMode;
    public String label;
    float flipX;
    float flipY;
    Dimensions screenSize;
    /**
     * Preview size divided by scale and, when positive, aligned; text placement reads its center
     * and offset.
     */
    Dimensions dimensions;
    private float padding;
    TextPaint textPaint;
    Rect textBounds;
    Rect backgroundBounds;
    boolean mirrored;
}
