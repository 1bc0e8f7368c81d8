/*
 * Draws a small live histogram of the camera preview. A low-priority worker thread polls a static
 * request timestamp and has the native library fill 256-bin int buffers. It turns those buffers
 * into Path outlines and posts them to this Handler, which runs on the main looper and passes them
 * to the attached view. All state is static and shared: requestStart sets the timestamp and starts
 * the worker on the first request, the worker clears the timestamp after each pass, and reset
 * tears down the worker, the native flag and the view. Clicking the view switches between luma and
 * RGB modes and saves the choice.
 */
package app.controls.histogram;

import Velrorex.ViewId;
import Velrorex.UIController;
import Focus.DeviceDisplay;
import RectF.PurchaseState;
import geometry.Dimensions;
import getScrollY.PhotogramManagerController;
import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;
import app.log.Logger;
import Lpt3.CameraPreview;
import process.ProHelper;
import lPT4.ThreadUtils;
import System.AnimationHelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ntv.NativeLibHistogram;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * One instance does three jobs: it is the Runnable the worker thread runs, the Handler that
 * delivers built paths on the UI thread, and the click listener registered on the view.
 */
public final class HistogramController extends Handler implements Runnable, View.OnClickListener {

    /**
     * The worker synchronizes on this lock when it reads and clears lastRequestTime, and
     * buildPaths takes it when reading paths.mode.
     */
    private static final Object lock = new Object();
    private static HistogramController instance;
    /**
     * Held weakly so the controller does not keep a discarded view alive. It starts empty, so get
     * returns null until attachView or updateView stores a view.
     */
    private static volatile WeakReference<HistogramView> viewRef = new WeakReference<>(null);
    private static volatile Dimensions dimensions;
    /**
     * Each buffer holds 256 native-order ints, one per brightness bin, and is backed by direct
     * memory so the native library can write into it. The buffers are allocated once and reused
     * across restarts.
     */
    private static volatile IntBuffer lumaBuffer;
    private static volatile IntBuffer redBuffer;
    private static volatile IntBuffer greenBuffer;
    private static volatile IntBuffer blueBuffer;
    /**
     * Margin in pixels, set in attachView from the screen density. buildPaths subtracts it twice
     * from each side length and shifts the outlines right by it once.
     */
    private static volatile float scale;
    private static volatile boolean enabled;
    /**
     * Zero means no build is pending. Any other value means the worker should build paths on its
     * next pass.
     */
    private static volatile long lastRequestTime;
    private static boolean started;
    private static Thread worker;
    /**
     * Holds the current mode that the click handler, start and buildPaths read. Built outlines go
     * into fresh HistogramPaths objects instead.
     */
    private final static HistogramPaths paths = new HistogramPaths();
    /**
     * Selects the view's bottom margin in applyUniform and is reapplied on each start.
     */
    private static boolean uniform = true;

    /**
     * Bound to the main looper so handleMessage and the view updates it makes run on the UI
     * thread.
     */
    private HistogramController() {
        super(Looper.getMainLooper());
    }

    /**
     * The finally block clears the view reference and the instance even when reset throws partway
     * through.
     */
    public static void stop() {
        try {
            enabled = false;
            reset();
        } catch (Exception ex) {
        } finally {
            viewRef.clear();
            instance = null;
        }
    }

    /**
     * Looks the view up only when the weak reference is empty and caches it. If the lookup yields
     * null, the setVerticalOffset call throws and the exception is swallowed.
     */
    public static void updateView(Context context, int verticalOffset) {
        try {
            HistogramView view = viewRef.get();
            if (view == null) {
                view = (HistogramView) UIController.findView(context, ViewId.HISTOGRAM);
                viewRef = new WeakReference<>(view);
            }
            view.setVerticalOffset(verticalOffset);
        } catch (Exception ex) {
        }
    }

    /**
     * Native output is switched off before the worker is stopped (passing a 3000 ms value).
     * Clearing lastRequestTime and started lets the next requestStart trigger a new start.
     */
    private static void reset() {
        NativeLibHistogram.enable(false);
        ThreadUtils.stopThread(worker, 3000);
        worker = null;
        lastRequestTime = 0L;
        dimensions = null;
        started = false;
        HistogramView view = viewRef.get();
        if (view != null) {
            view.setOnClickListener(null);
            UIController.release(view);
            view.postInvalidate();
            viewRef.clear();
        }
        instance = null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A request is accepted only when none is pending and the histogram is enabled. The stored
     * timestamp is the signal the worker polls for. The full start runs only while started is
     * false, which means once per reset.
     */
    public static void requestStart(Context context) {
        if (lastRequestTime == 0L && isEnabled()) {
            lastRequestTime = System.currentTimeMillis();
            if (!started) {
                start(context);
            }
        }
    }

    /**
     * Posts the shared paths object with message code 0. buildPaths posts a private copy instead.
     */
    private void sendPaths() {
        try {
            sendMessage(obtainMessage(0, paths));
        } catch (Exception ex) {
        }
    }

    /**
     * The order matters. reset removes any previous worker first. The saved mode is loaded before
     * the thread is named, so the name matches it. attachView sets dimensions, scale and buffers
     * before the worker can call buildPaths. The native side is enabled last. A failure is logged
     * and not rethrown.
     */
    private static void start(Context context) {
        try {
            reset();
            started = true;
            loadSavedMode(context);
            if (instance == null) {
                instance = new HistogramController();
            }
            attachView(context, instance);
            applyUniform(uniform);
            worker = new Thread(instance);
            worker.setName("histogram_" + (paths.mode == HistogramMode.LUMA ? "luma" : "rgb"));
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
            NativeLibHistogram.enable(true);
        } catch (Exception ex) {
            Logger.logError("HistogramController", "start", "Unexpected problem starting histogram.", ex);
        }
    }

    /**
     * Uses invalidate rather than postInvalidate, so it is meant to be called on the UI thread.
     */
    public static void refresh() {
        try {
            HistogramView view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }  catch (Exception ex) {
        }
    }

    /**
     * Turns the histogram view with the device rotation.
     */
    public static void rotate(Context context, int degrees) {
        // The view is found afresh through UIController rather than through viewRef, so this works
        // before attachView has run.
        try {
            AnimationHelper.rotate(UIController.findView(context, ViewId.HISTOGRAM), degrees, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Only sets the flag and neither starts nor stops the worker. requestStart, setVisible,
     * attachView and onClick read it.
     */
    public static void setEnabled(boolean enabled) {
        HistogramController.enabled = enabled;
    }

    /**
     * Shows or hides the histogram view without stopping the worker; it is shown only while the
     * histogram is enabled.
     */
    public static void setVisible(Context context, boolean visible) {
        try {
            UIController.findView(context, ViewId.HISTOGRAM)
                    .setVisibility(visible && enabled ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Hides the attached view, if any, without stopping the worker.
     */
    public static void hide() {
        try {
            HistogramView view = viewRef.get();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The flag is stored even when no view is attached, so start applies it later.
     */
    public static void applyUniform(boolean uniform) {
        try {
            HistogramController.uniform = uniform;
            HistogramView view = viewRef.get();
            if (view == null) { return; }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)(view.getLayoutParams());
            DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
            // Example: at density 2.0 the margin is 12 px when uniform and 128 px otherwise.
            int bottomMargin = (int)((uniform ? 6 : 64) * displayMetrics.density);
            // The layout params are set again only when the margin changes, which avoids a
            // needless layout pass.
            if (bottomMargin != layoutParams.bottomMargin) {
                layoutParams.bottomMargin = bottomMargin;
                view.setLayoutParams(layoutParams);
            }
        } catch (Exception ex) {
        }
    }

    private static void attachView(Context context, View.OnClickListener onClickListener) {
        NativeLibHistogram.enable(isEnabled());
        NativeLibHistogram.setDelay(200);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // The view is a seventh of the display width, capped at 72 dp. Example: adjusted width
        // 1080 and density 3 give min(154.3, 216) = 154 px wide and 77 px high.
        int pixelWidth = (int)Math.min(DeviceDisplay.getAdjustedWidth() / 7.0f, 72 * displayMetrics.density);
        int pixelHeight = pixelWidth / 2;
        dimensions = new Dimensions(pixelWidth, pixelHeight);
        // At density 3 the scale is 9 px. A tablet doubles it to 18, and a non-tablet whose
        // adjusted height exceeds 1000 gets 11.25.
        scale = 3.0f * displayMetrics.density;
        if (DeviceDisplay.isTablet(context.getResources())) {
            scale *= 2.0f;
        } else if (DeviceDisplay.getAdjustedHeight() > 1000) {
            scale *= 1.25f;
        }

        // The buffers are allocated only when one of them is missing, and are kept otherwise.
        if (lumaBuffer == null || redBuffer == null || greenBuffer == null || blueBuffer == null) {
            // Allocate buffers
            int bytesPerInt = 4;
            lumaBuffer = ByteBuffer.allocateDirect(256 * bytesPerInt).order(ByteOrder.nativeOrder()).asIntBuffer();
            redBuffer = ByteBuffer.allocateDirect(256 * bytesPerInt).order(ByteOrder.nativeOrder()).asIntBuffer();
            greenBuffer = ByteBuffer.allocateDirect(256 * bytesPerInt).order(ByteOrder.nativeOrder()).asIntBuffer();
            blueBuffer = ByteBuffer.allocateDirect(256 * bytesPerInt).order(ByteOrder.nativeOrder()).asIntBuffer();
        }

        // Buffer.clear resets position and limit but leaves the old counts in place.
        if (lumaBuffer == null || redBuffer == null || greenBuffer == null || blueBuffer == null) {
            NativeLibHistogram.enable(false);
            return;
        } else {
            ((Buffer) lumaBuffer).clear();
            ((Buffer) redBuffer).clear();
            ((Buffer) greenBuffer).clear();
            ((Buffer) blueBuffer).clear();
        }

        // The view is made visible here because handleMessage drops every message while the view
        // is hidden. This controller becomes the view's click listener.
        HistogramView view = (HistogramView) UIController.findView(context, ViewId.HISTOGRAM);
        view.configure(dimensions.toSize(), scale);
        view.setOnClickListener(onClickListener);
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
        view.invalidate();
        viewRef = new WeakReference<>(view);
    }

    /**
     * Returns without sending anything if sizes or buffers are missing or the thread is
     * interrupted. Each stage checks for interruption so reset can stop the worker promptly.
     * Example: a 154x77 view with scale 9 draws into 136x59 px.
     */
    private void buildPaths() {
        if (dimensions == null || dimensions.width == 0 || dimensions.height == 0 ||
            lumaBuffer == null || redBuffer == null || greenBuffer == null || blueBuffer == null) { return; }
        if (Thread.currentThread().isInterrupted()) { return; }

        int histogramWidth = (int)(dimensions.width - 2.0f * scale);
        int histogramHeight = (int)(dimensions.height - 2.0f * scale);

        // Read the current mode under the lock
        HistogramPaths pathsCopy;
        HistogramMode histogramMode;
        // The paths object is shared with the UI thread. Only the mode is read under the lock; the
        // paths are then built into a fresh object.
        synchronized (lock) {
            pathsCopy = new HistogramPaths();
            histogramMode = paths.mode;
            pathsCopy.mode = histogramMode;
        }
        if (histogramMode == HistogramMode.LUMA) {
            // Transform int values into path points
            // Histogram strictly 0-255
            final int range = 256;
            // The native call receives the drawing height. Each returned bin value is then used
            // directly as a pixel height above the baseline y = histogramHeight.
            NativeLibHistogram.createLuma(lumaBuffer, histogramHeight);
            if (Thread.currentThread().isInterrupted()) { return; }
            // Spreads the 256 bins over the width. Example: 136 / 256 gives a step of 0.53125 px
            // per bin.
            float step = histogramWidth / (float)range;
            pathsCopy.lumaPath.rewind();
            // Starting on the baseline at x 0 lets the outline close back onto the baseline, so it
            // encloses an area.
            pathsCopy.lumaPath.moveTo(0, histogramHeight);
            for (int i = 0; i < range; i++) {
                int value = lumaBuffer.get(i);
                pathsCopy.lumaPath.lineTo(i * step, histogramHeight - value);
                if (Thread.currentThread().isInterrupted()) { return; }
            }
            if (Thread.currentThread().isInterrupted()) { return; }
            // Move the last point to the right edge on the baseline
            pathsCopy.lumaPath.setLastPoint(histogramWidth, histogramHeight);
            // Shift right by the margin
            pathsCopy.lumaPath.offset(scale, 0f);
        } else if (histogramMode == HistogramMode.RGB) {
            // Each channel gets a third of the height. Example: a drawing height of 59 gives a
            // channel height of 19, a zeroY of (int)(2.25 × 59) = 132, and baselines at red 56,
            // green 94 and blue 132.
            int compactHeight = histogramHeight/3;
            NativeLibHistogram.createRGB(redBuffer, greenBuffer, blueBuffer, compactHeight);
            if (Thread.currentThread().isInterrupted()) { return; }

            // Baselines: blue at the bottom, green and red stacked above it
            int zeroY = (int)(2.25f*histogramHeight);
            int redZeroY = zeroY-compactHeight*4;
            int greenZeroY = zeroY-compactHeight*2;
            int blueZeroY = zeroY;

            // Transform int values into path points
            // Histogram strictly 0-255
            final int range = 256;
            float step = histogramWidth / (float)range;

            pathsCopy.redPath.rewind();
            pathsCopy.redPath.moveTo(0, redZeroY);
            pathsCopy.greenPath.rewind();
            pathsCopy.greenPath.moveTo(0, greenZeroY);
            pathsCopy.bluePath.rewind();
            pathsCopy.bluePath.moveTo(0, blueZeroY);

            // Walks all 256 bins once and appends one point to each of the three outlines for
            // every bin.
            for (int i = 0; i < 256; i++) {
                int r = redBuffer.get(i);
                int g = greenBuffer.get(i);
                int b = blueBuffer.get(i);

                pathsCopy.redPath.lineTo(i*step, redZeroY-r);
                pathsCopy.greenPath.lineTo(i*step, greenZeroY-g);
                pathsCopy.bluePath.lineTo(i*step, blueZeroY-b);

                if (Thread.currentThread().isInterrupted()) { return; }
            }
            if (Thread.currentThread().isInterrupted()) { return; }

            // Move the last points to the right edge on their baselines
            pathsCopy.redPath.setLastPoint(histogramWidth, redZeroY);
            pathsCopy.greenPath.setLastPoint(histogramWidth, greenZeroY);
            pathsCopy.bluePath.setLastPoint(histogramWidth, blueZeroY);

            // Shift right by the margin
            pathsCopy.redPath.offset(scale, 0f);
            pathsCopy.greenPath.offset(scale, 0f);
            pathsCopy.bluePath.offset(scale, 0f);
        }

        if (Thread.currentThread().isInterrupted()) { return; }
        // Sends the freshly built paths object, not the shared one.
        try {
            // The Handler delivers this object to handleMessage on the main thread, and the worker
            // does not touch it afterwards.
            sendMessage(obtainMessage(0, pathsCopy));
        } catch (Exception ex) {
        }
    }

    private static void loadSavedMode(Context context) {
        // When nothing is stored, the luma mode's value is used as the default.
        int savedHistogramTypeValue = AppSettingsStorage.getInteger(context, SettingsFile.GeneralSetting.HISTOGRAM_TYPE, HistogramMode.LUMA.value);
        paths.mode = HistogramMode.fromValue(savedHistogramTypeValue);
        // fromValue passes NONE through, so this maps it to LUMA. After this the mode is either
        // LUMA or RGB.
        if (paths.mode == HistogramMode.NONE) {
            paths.mode = HistogramMode.LUMA;
        }
    }

    @Override
    public void handleMessage(Message message) {
        try {
            HistogramView view = viewRef.get();
            // A missing message, a lost view or a hidden view clears all queued messages, so stale
            // paths are not shown later.
            if (message == null || view == null || view.getVisibility() != View.VISIBLE) {
                removeCallbacksAndMessages(null);
                return;
            }
            HistogramPaths paths = (HistogramPaths)message.obj;
            // The view receives the posted object itself. Each build creates a new one, so the
            // worker never changes paths the view already holds.
            view.setPaths(paths);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The view stays disabled while the mode changes, which ignores repeated taps.
        v.setEnabled(false);
        // Switching happens only while the histogram is enabled and
        // PhotogramManagerController.isActive() returns false.
        if (isEnabled() && !PhotogramManagerController.isActive()) {
            // Switch Histogram type
            if (paths.mode == HistogramMode.LUMA) {
                // RGB requires PurchaseState.isPurchased(); otherwise the unlock prompt is shown and the
                // mode stays LUMA.
                if (!PurchaseState.isPurchased()) {
                    ViewGroup mainView = UIController.getMainView(v.getContext());
                    ProHelper.openBuyDialog(v.getContext(), mainView, true);
                    return;
                }
                paths.mode = HistogramMode.RGB;
                // Renames the worker so its thread name matches the new mode, as start does.
                worker.setName("histogram_rgb");
            } else if (paths.mode == HistogramMode.RGB) {
                paths.mode = HistogramMode.LUMA;
                worker.setName("histogram_luma");
            }

            // Clear buffers
            ((Buffer) lumaBuffer).clear();
            ((Buffer) redBuffer).clear();
            ((Buffer) greenBuffer).clear();
            ((Buffer) blueBuffer).clear();

            // Persist mode
            AppSettingsStorage.setInteger(v.getContext(), SettingsFile.GeneralSetting.HISTOGRAM_TYPE, paths.mode.value);

            // postInvalidate redraws the view with the new mode.
            v.postInvalidate();
        }
        v.setEnabled(true);
    }

    /**
     * Waits 250 ms before the first pass and 200 ms between later passes. An interrupted sleep
     * sets the interrupt flag again so the checks below end the loop. The inner loop spins until a
     * request is pending. Paths are built only once the preview has counted a frame, and the
     * request is then cleared either way so the next requestStart triggers another pass.
     */
    @Override
    public void run() {
        try {
            long interval = 250L;
            while(true) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                }
                boolean interrupted;
                // Poll until a request is pending, then build the paths
                while (true) {
                    if (Thread.currentThread().isInterrupted()) {
                        removeCallbacksAndMessages(null);
                        return;
                    }
                    try {
                        synchronized (lock) {
                            if (lastRequestTime == 0L) {
                                continue;
                            }
                        }

                        if (CameraPreview.getFrameCount() > 0) {
                            buildPaths();
                        }

                        synchronized (lock) {
                            lastRequestTime = 0L;
                        }
                        interrupted = Thread.currentThread().isInterrupted();
                        break;
                    } catch (Exception ex) {
                    }
                }
                // The loop ends only on interruption, and it clears queued messages on the way
                // out.
                if (interrupted) {
                    removeCallbacksAndMessages(null);
                    return;
                }
                interval = 200L;
            }
        } catch (Exception ex) {
        }
    }
}
