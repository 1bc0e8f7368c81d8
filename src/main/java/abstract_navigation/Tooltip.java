/*
 * Shows one shared popup with a short HTML message centered over the app's main view. show reuses
 * or creates the static instance, sets the caption, shows it, optionally animates it in, and can
 * start a timer thread. After the given delay that thread calls close, which posts the dismissal
 * to the main thread. onDismiss stops the timer and clears instance, so the next show builds a
 * fresh popup; instance and timerThread are static volatile state shared between the caller and
 * the timer thread.
 */
package abstract_navigation;

import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import Focus.DeviceDisplay;

import System.QuintOutInterpolator;

import system.PlatformFlags;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com9.PopupBase;
import com9.PopupMode;
import com9.PopupAnimation;

import java.lang.ref.WeakReference;

import app.log.Logger;
import lPT4.MessageUtils;
import lPT4.ThreadUtils;

/**
 * A popup widget for displaying a short message.
 */

public final class Tooltip extends PopupBase {

    //region Fields ==================================================================================

    private volatile static Tooltip instance;
    /**
     * Holds at most one timer; startTimer interrupts the previous one before replacing it.
     */
    private volatile static Thread timerThread;

    //endregion ==================================================================================

    //region Constructor =============================================================================

    private Tooltip(@NonNull Context context) {
        super(context, true);

        instance = this;

        // The root is sized to the full adjusted display and measured with EXACTLY specs, so its
        // layout fills that area.
        int w = DeviceDisplay.getAdjustedWidth();
        int h = DeviceDisplay.getAdjustedHeight();

        setContentLayout(LayoutResource.TOOLTIP.id);
        getRootView().setLayoutParams(new ViewGroup.LayoutParams(w, h));
        getRootView().measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));

        updateSize(w, h);
    }

    //endregion ==================================================================================

    //region Public methods ==========================================================================

    public static void dismissCurrent() {
        try {
            if (instance != null) {
                // Any failure here is swallowed, so callers never see an exception.
                instance.refresh();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Displays a message as informational popup.
     *
     * @param context           the Android context.
     * @param message           the message.
     * @param duration          milliseconds until the popup closes; 0 or less keeps it open.
     */
    public static void show(@NonNull Context context,
                            @NonNull String message,
                            boolean noArrow,
                            int duration,
                            boolean popupAtTopOfView) {
        try {
            // An interrupted timer does not call close, because timerExpired only closes when
            // its sleep completes.
            stopTimer();

            // onDismiss clears instance, so after a dismissal a new popup is built here.
            if (instance == null) {
                instance = new Tooltip(context);
            }

            TextView captionTV = instance
                    .getRootView()
                    .findViewById(ViewId.TOOLTIP_CAPTION.id);

            // For example "a\nb" becomes "a<BR />b" before the HTML is parsed.
            captionTV.setText(MessageUtils.parseHtml(message.replace("\n", "<BR />")));

            // Make the container visible
            instance.getRootView().setVisibility(View.VISIBLE);

            // Show the popup centered over the main view
            PopupAnimation animation = PopupAnimation.fromFlags(noArrow, popupAtTopOfView);

            ViewGroup anchor = UIController.getMainView(context);

            // Gravity.CENTER with zero offsets places the popup in the middle of the main view.
            instance.show(anchor,
                    Gravity.CENTER,
                    0,
                    0,
                    PopupMode.OUTSIDE_DISMISS_ON_ANY,
                    animation,
                    false);

            // Calls refresh on the instance that was just shown.
            dismissCurrent();

            UIController.refreshUi(context);

            // Run the opening animation here.
            if (PlatformFlags.showAnimationEnabled && popupAtTopOfView) {
                // animateOpen also returns early on low-end devices, so there the caption simply
                // appears.
                animateOpen(captionTV);
            }

            // A duration of 0 or less starts no timer, so the popup stays until dismissed
            // elsewhere.
            if (duration > 0) {
                startTimer(context, duration);
            }

        } catch (Exception e) {
            Logger.logError(
                    "Tooltip",
                    "show",
                    "Unexpected problem showing tooltip.",
                    e);
        }
    }

    /**
     * Tells the user that the camera could not be recovered after repeated errors.
     */
    public static void notifyRecoveryFailed(@NonNull Context context) {
        // Shown without an arrow, not at the top of a view, and closed after 2000 ms.
        show(context, context.getString(StringResource.CAMERA_ERROR_FAILURE.resId), true, 2000, false);
    }

    /**
     * Closes and disposes of any currently visible receiver.
     */
    public static void close(@NonNull Context context) {

        try {
            // Only a showing popup is closed; copying it to tp lets the posted task dismiss this
            // popup even if instance changes before the task runs.
            if (instance != null && instance.isShowing()) {

                final Tooltip tp = instance;
                // close can be called from the timer thread, so dismissal and UI refresh are
                // posted to the main thread.
                ThreadUtils.runOnMainThread(
                        () -> runClose(tp, context),
                        "Tooltip".concat(".close"));
            }

        } catch (Exception e) {
            Logger.logError(
                    "Tooltip",
                    "close",
                    "Error closing tooltip.",
                    e);
        }
    }

    @Override
    public void onDismiss() {
        try {
            // Stopping the timer here keeps a pending timer from closing a tooltip shown later.
            stopTimer();

        } catch (Exception e) {
            Logger.logError(
                    "Tooltip",
                    "onDismiss",
                    "Error dismissing tooltip.",
                    e);

        } finally {
            // Runs even if stopTimer fails, so the next show always creates a new popup.
            instance = null;
        }
    }

    //endregion ==================================================================================

    //region Private methods =========================================================================

    private static void startTimer(@NonNull final Context context, final int duration) {
        try {
            if (timerThread != null) {
                timerThread.interrupt();
            }
            // A weak reference lets the context be collected while the timer is pending; if it is
            // gone, the timer ends without closing.
            WeakReference<Context> cx = new WeakReference<>(context);
            timerThread = new Thread(() -> timerExpired(cx, duration));
            timerThread.setName(("tooltip_timer"));
            timerThread.start();

        } catch (Exception e) {
            Logger.logError(
                    "Tooltip",
                    "startTimer",
                    "Error starting tooltip timer.",
                    e);

        }
    }

    private static void timerExpired(@NonNull WeakReference<Context> ctx, int duration) {
        Context context = ctx.get();
        try {
            Thread.sleep(duration);
            // An interrupt during the sleep throws; this check catches an interrupt that arrives
            // just after the sleep returns.
            if (!Thread.currentThread().isInterrupted() && context != null) {
                close(context);
            }
        } catch (InterruptedException ignore) {
            // Restores the interrupt flag; the thread then ends without closing the popup.
            Thread.currentThread().interrupt();
        } catch (Exception ignore) {
        }
    }

    private static void runClose(@Nullable Tooltip tp, @NonNull Context c) {
        try {
            if (tp != null) {
                tp.dismiss();
            }
            // The UI is refreshed even when there is no popup to dismiss.
            UIController.refreshUi(c);
        } catch (Exception e) {
            Logger.logError(
                    "Tooltip",
                    "close.run",
                    "Error closing tooltip.",
                    e);
        }
    }

    private static void animateOpen(@NonNull View v) {
        if (PlatformFlags.isLowEnd) {
            return;
        }
        // The caption starts at 2.25 times its size and fully transparent, then eases to normal
        // size and full opacity over 500 ms.
        v.setScaleX(2.25f);
        v.setScaleY(2.25f);
        v.setAlpha(0.00f);
        v.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(500)
                .setInterpolator(new QuintOutInterpolator());
    }

    // Interrupts the pending close timer, if any.
    private static void stopTimer() {
        try {
            // Threads that are already interrupted are skipped; interrupting a finished thread has
            // no effect.
            if (timerThread != null && !timerThread.isInterrupted()) {
                timerThread.interrupt();
            }
        } catch (Exception ignore) {
        }
    }

    //endregion ==================================================================================

}
