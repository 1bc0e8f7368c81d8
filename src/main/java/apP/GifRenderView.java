/*
 * Draws GIF frames that its own gif_renderer thread pulls from a GifSource. start sets running and
 * launches the thread. run fetches each frame, posts an invalidate and sleeps for the source's
 * delay, looping until stop clears running; it then recycles the frame and closes the source.
 * Target sizes are computed once, on the first invalidate that finds a usable frame. onDraw scales
 * and centres the frame inside them, rotated about the view centre by the chosen angle or the
 * device angle.
 */
package apP;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import end.BitmapHelper;
import Focus.DeviceDisplay;
import Focus.RotationAngle;
import geometry.Dimensions;
import app.log.Logger;
import app.math.AspectRatioUtils;
import LpT8.OrientationManager;

final class GifRenderView extends View implements Runnable {

    private final Matrix matrix;
    private final Paint bitmapPaint;
    private final Paint strokePaint;
    
    /**
     * Set by start and cleared by stop, read by the render thread; once it is false the thread
     * leaves its loop and releases the frame and the source.
     */
    private volatile boolean running;

    /**
     * Written by the render thread and read in onDraw.
     */
    private Bitmap frame;
    /**
     * Null until updateSizes runs, and onDraw draws nothing until then. Afterwards it holds
     * whichever of the two fitted sizes matches the current rotation.
     */
    private Dimensions frameSize;

    /**
     * Frame fitted to the view with the box's longer side along the display's longer axis;
     * secondarySize is the same fit with the box swapped.
     */
    private Dimensions primarySize;
    private Dimensions secondarySize;

    private GifSource source;

    /**
     * Toggled from the dialog's pause button; while true, run does not advance frames.
     */
    public volatile boolean paused;

    /**
     * NONE means no angle has been chosen, and getRotationAngle then follows the device
     * orientation.
     */
    private RotationAngle rotation = RotationAngle.NONE;

    GifRenderView(Context context, int width, int height) {
        super(context);

        matrix = new Matrix();

        bitmapPaint = new Paint();
        strokePaint = new Paint();

        setWillNotDraw(false);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff2c2c2c);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(density * 1f);

        setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
    }

    private void updateSizes() {
        if (frameSize != null) {
            return;
        }

        int frameW = frame.getWidth();
        int frameH = frame.getHeight();

        int primaryW;
        int primaryH;
        // Example: in portrait with a 1070x1910 view, the primary box is 1070x1910 and the
        // secondary box is 1910x1070.
        if (DeviceDisplay.getAdjustedWidth() > DeviceDisplay.getAdjustedHeight()) {
            primaryW = Math.max(getWidth(), getHeight());
            primaryH = Math.min(getWidth(), getHeight());
        }
        else {
            primaryW = Math.min(getWidth(), getHeight());
            primaryH = Math.max(getWidth(), getHeight());
        }

        primarySize = AspectRatioUtils.fitToRatio(new Dimensions(frameW, frameH),
                new Dimensions(primaryW, primaryH), false);

        secondarySize = AspectRatioUtils.fitToRatio(new Dimensions(frameW, frameH),
                new Dimensions(primaryH, primaryW), false);

        frameSize = new Dimensions();
    }

    private void updateFrameSize() {
        // Rotations on the vertical axis use the primary fit; all others use the secondary fit.
        if (RotationAngle.isVerticalAxis(getRotationAngle())) {
            frameSize.set(primarySize.width, primarySize.height);
        }
        else {
            frameSize.set(secondarySize.width, secondarySize.height);
        }
    }

    public RotationAngle getRotationAngle() {
        return rotation == RotationAngle.NONE ? OrientationManager.getRotation() : rotation;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        try {
            if (!BitmapHelper.isNullOrRecycled(frame)) {
                // Overridden so that every invalidate, including the one from setRotationAngle,
                // computes the sizes once a usable frame exists.
                updateSizes();
            }
        }
        catch (Exception e) {
            Logger.logError("GifView", "invalidate", "Error invalidating frame.", e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            if (BitmapHelper.isNullOrRecycled(frame) ||
                    frameSize == null) {
                return;
            }

            float cx = getWidth() * 0.5f;
            float cy = getHeight() * 0.5f;
            float frameW = frame.getWidth();
            float frameH = frame.getHeight();

            // Recomputed on every draw, so a change of device orientation or chosen angle switches
            // between the two fitted sizes.
            updateFrameSize();

            matrix.reset();

            canvas.save();
            canvas.rotate(getRotationAngle().degrees, cx, cy);

            // Scale first, then translate. A 200x100 frame shown at 1000x500 in a 1070x1910 view
            // is scaled by 5 and moved to (35, 705), and the border is drawn over the same
            // rectangle.
            float sx = frameSize.width / frameW;
            float sy = frameSize.height / frameH;
            matrix.preScale(sx, sy);

            sx = cx - frameSize.width * 0.5f;
            sy = cy - frameSize.height * 0.5f;
            matrix.postTranslate(sx, sy);

            canvas.drawBitmap(frame, matrix, bitmapPaint);
            canvas.drawRect(sx, sy, sx + frameSize.width, sy + frameSize.height, strokePaint);

            canvas.restore();
        }
        catch (Exception e) {
            Logger.logError("GifView", "onDraw", "Error drawing photogram.", e);
        }
    }

    public void setRotationAngle(int degrees) {
        // A chosen angle replaces the device orientation in getRotationAngle; invalidate then
        // redraws with it.
        rotation = RotationAngle.fromDegrees(degrees);
        invalidate();
    }

    @Override
    public void run() {
        // The frame count is read once, when the thread starts.
        int frameCount = source.getFrameCount();

        while (running) {
            // Busy-waits while paused.
            if (paused) {
                continue;
            }

            // Plays one pass over the frame count. A stop or pause ends the pass early, and the
            // next pass starts again from index 0.
            for(int i = 0; i < frameCount; i++) {
                if (!running) {
                    break;
                }
                if (paused) {
                    break;
                }

                try {
                    frame = source.nextFrame();

                    postInvalidate();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                source.reset();

                try {
                    Thread.sleep(source.getDelay());
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleanup runs on the render thread once running is false, so this view, not the dialog,
        // closes the source.
        BitmapHelper.recycleBitmap(frame);
        frame = null;
        source.close();
        source = null;
        running = false;
    }

    public void start(GifSource theSource) {
        // running is set before the thread starts so that its loop is entered.
        running = true;
        source = theSource;

        Thread t = new Thread(this);
        t.setName("gif_renderer");
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }
}
