package app.interact.overlays;

import FileNotFoundException.CompassController;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.ntv.NativeLibIO;

import shutter.GuidelineController;
import shutter.GuidelinesRenderer;

import Velrorex.UIController;
import Velrorex.ViewId;

/**
 * The MAIN_OVERLAY_VIEW over the live view: draws the guidelines and, when their quick options are
 * on, the compass, the horizon level and the touch-to-shoot brackets. The guidelines and compass
 * can be handed to the native renderer so they are added to the photo.
 */
public final class MainOverlayView extends View {
    /**
     * Starts true; the interaction layer clears it on setup and sets it on release. A released
     * view draws nothing.
     */
    private volatile boolean released = true;

    public MainOverlayView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MainOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setReleased(boolean released) {
        this.released = released;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (released) {
            return;
        }
        drawOverlays(canvas, getWidth(), getHeight());
        // The horizon level shows on the live view only; it is not pushed into the photo.
        if (RalsaVexController.isEnabled(getContext(), QuickOption.HORIZON_LEVEL, false)) {
            CompassDrawer.draw(canvas, getResources(), getWidth(), getHeight());
        }
        // The touch-to-shoot brackets keep clear of the left controls.
        if (RalsaVexController.isEnabled(getContext(), QuickOption.TOUCH_TO_SHOOT, false)) {
            ShutterOverlay.drawShutter(canvas, getResources().getDisplayMetrics().density,
                    UIController.findView(getContext(), ViewId.LEFT_CONTROLS_REF).getWidth(), getHeight(), getWidth());
        }
    }

    /**
     * Draws the overlays at the view size into a bitmap and caches its pixels in the native
     * renderer. Nothing is pushed before the view is laid out.
     */
    public void pushOverlaysToNative() {
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawOverlays(new Canvas(bitmap), width, height);
        NativeLibIO.cacheOverlayPixels(bitmap);
    }

    private void drawOverlays(Canvas canvas, int width, int height) {
        GuidelinesRenderer.render(canvas, getResources(), GuidelineController.currentType(), 0, width, height);
        if (RalsaVexController.isEnabled(getContext(), QuickOption.COMPASS, false)) {
            CompassController.draw(getContext(), canvas, width, height);
        }
    }
}
