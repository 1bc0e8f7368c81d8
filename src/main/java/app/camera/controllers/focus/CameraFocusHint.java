package app.camera.controllers.focus;

import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.FocusSettings;

import LPt6.CameraOrientation;

import TextUtils.CameraFacing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import equals.CameraFaceController;

import java.lang.ref.WeakReference;

/**
 * Focus-area indicator: the FOCUS_HINT view over the preview. It draws a square around the last
 * touch point, or around the centre when there is none, and the same square, in camera driver
 * coordinates, is the focus area. The static calls act on the view init found; the view is held
 * weakly so it does not keep the activity.
 */
public class CameraFocusHint extends View {
    private static WeakReference<CameraFocusHint> hintRef = new WeakReference<>(null);

    /**
     * Raw screen coordinates of the last touch, valid while touched is set.
     */
    private static volatile boolean touched;
    private static volatile float touchX;
    private static volatile float touchY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final int[] location = new int[2];

    public CameraFocusHint(Context context) {
        this(context, null);
    }

    public CameraFocusHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1.5f, 0f, 0f, Color.BLACK);
        setVisibility(INVISIBLE);
    }

    public static void init(Context context) {
        hintRef = new WeakReference<>((CameraFocusHint) UIController.findView(context, ViewId.FOCUS_HINT));
        hide();
    }

    public static void show() {
        final CameraFocusHint hint = hintRef.get();
        if (hint == null) return;
        hint.setVisibility(VISIBLE);
        hint.invalidate();
    }

    public static void hide() {
        final CameraFocusHint hint = hintRef.get();
        if (hint != null) hint.setVisibility(INVISIBLE);
    }

    /**
     * Forgets the touch point, so the next focus is on the centre, and hides the hint.
     */
    public static void reset() {
        touched = false;
        hide();
    }

    public static void release() {
        hide();
        hintRef.clear();
    }

    public static void setTouchPoint(MotionEvent event) {
        touchX = event.getRawX();
        touchY = event.getRawY();
        touched = true;
    }

    /**
     * The hint square in camera driver coordinates (-1000..1000, before the display rotation and
     * the front-camera mirroring). Null, which leaves the area to the camera, without a touch
     * point, without a laid out hint, or when the focus area setting is off.
     */
    public static Rect getFocusArea() {
        final CameraFocusHint hint = hintRef.get();
        if (!touched || hint == null || hint.getWidth() == 0 || hint.getHeight() == 0
                || FocusSettings.isDisableFocusArea(hint.getContext())) {
            return null;
        }

        final RectF area = new RectF();
        hint.computeSquare(area);

        // Driver to view, as the camera draws its preview; inverted below.
        final Matrix matrix = new Matrix();
        final boolean mirrored = CameraFaceController.getCameraFace(hint.getContext()) == CameraFacing.FRONT;
        matrix.setScale(mirrored ? -1f : 1f, 1f);
        matrix.postRotate(CameraOrientation.getPreviewRotation().degrees);
        matrix.postScale(hint.getWidth() / 2000f, hint.getHeight() / 2000f);
        matrix.postTranslate(hint.getWidth() / 2f, hint.getHeight() / 2f);
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(area);

        final Rect rect = new Rect();
        area.round(rect);
        rect.intersect(-1000, -1000, 1000, 1000);
        return rect;
    }

    /**
     * A square with sides of a fifth of the view's smaller side.
     */
    private void computeSquare(RectF out) {
        float cx = getWidth() * 0.5f;
        float cy = getHeight() * 0.5f;
        if (touched) {
            getLocationOnScreen(location);
            cx = touchX - location[0];
            cy = touchY - location[1];
        }
        final float half = Math.min(getWidth(), getHeight()) * 0.1f;
        out.set(cx - half, cy - half, cx + half, cy + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeSquare(square);
        canvas.drawRect(square, paint);
    }
}
