/*
 * Shows a progress indicator made of a spinner, a caption and an optional dimmed or
 * circular-reveal backdrop, drawn either in a single popup or in views found through the context.
 * Each public call wraps the context in a WeakReference and hands a task to
 * ThreadUtils.runOnMainThread, and the private task methods then find the views and change them.
 * Two static fields are shared: instance, which is set only by blocking shows and cleared on
 * dismissal, and showing, which the start task sets and the end task clears. showMessage posts a
 * hide before each start, so a new show replaces the previous one.
 */
package ReadInt;

import Velrorex.ViewId;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.UIController;

import LpT8.OrientationManager;

import system.Terminate;
import system.PlatformFlags;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import Focus.DeviceDisplay;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

import lPT4.ThreadUtils;
import lPT4.MessageUtils;

import app.log.Logger;

import System.AnimationHelper;

public final class ProgressPopup
        extends PopupBase {

    /**
     * The popup in use; when null, the tasks find the progress views through the context instead.
     */
    private static volatile ProgressPopup instance;
    /**
     * Volatile because isInstanceShowing may be read off the main thread while the posted tasks write it.
     */
    private static volatile boolean showing;


    /**
     * NONE_BLOCKING skips creating a popup, NO_SPINNER hides the spinner, DIM darkens and fades
     * in, and REVEAL adds a circular reveal on Lollipop and later.
     */
    public enum Option {
        NONE_BLOCKING,
        NO_SPINNER,
        DIM,
        REVEAL,
    }


    private ProgressPopup(Context context) {
        super(context);

        setContentLayout(LayoutResource.PROGRESS.id);

        // Sizing and exactly measuring the root to the adjusted display dimensions gives the popup
        // its final size before it is first shown.
        int adjustedWidth = DeviceDisplay.getAdjustedWidth();
        int adjustedHeight = DeviceDisplay.getAdjustedHeight();

        updateSize(adjustedWidth, adjustedHeight);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(adjustedWidth, adjustedHeight);
        getRootView().setLayoutParams(params);
        getRootView().measure(View.MeasureSpec.makeMeasureSpec(adjustedWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(adjustedHeight, View.MeasureSpec.EXACTLY));
    }


    private static void createInstance(Context context) {

        try {
            // Any earlier popup is dismissed before being replaced; if construction throws,
            // instance stays null and startProgress falls back to the context views.
            if (instance != null) {
                instance.dismiss();
                instance = null;
            }

            instance = new ProgressPopup(context);
        }
        catch (Exception ex) {
            Logger.logError("Progress", "createPopup", "Unexpected problem creating Progress popup.", ex);
        }
    }


    public static void show(Context context, StringResource messageId, EnumSet<Option> options) {
        // A null or _NO_STRING_ id gives an empty message, which later clears and hides the
        // caption.
        String text = "";
        if (messageId != null && messageId != StringResource._NO_STRING_) {
            text = context.getString(messageId.resId);
        }

        showMessage(context, text, options);
    }

    public static void showMessage(Context context, String message, EnumSet<Option> options) {
        boolean blocking = true;
        boolean spinner = true;
        boolean dim = false;
        boolean reveal = false;
        // With a null set the defaults hold: blocking, spinner on, no dim, no reveal.
        if (options != null) {
            blocking = !options.contains(Option.NONE_BLOCKING);
            spinner = !options.contains(Option.NO_SPINNER);
            dim = options.contains(Option.DIM);
            reveal = options.contains(Option.REVEAL);
        }

        // Posting the hide before the start ends any earlier progress first.
        hide(context);

        postStart(context, blocking, message, dim, reveal, spinner);
    }

    /**
     * Reads the flag that the posted start and end tasks write, so it can lag behind a show or
     * hide that was just called.
     */
    public static boolean isInstanceShowing() {
        return showing;
    }

    private static ProgressPopup getInstance() {
        return instance;
    }



    private static void startProgress(
            WeakReference<Context> contextRef,
            boolean blocking,
            String message,
            boolean spinner,
            boolean explode,
            boolean dim)
    {
        // The context may be collected between posting and running; in that case nothing is shown.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Only a blocking show creates a new popup; a non-blocking show uses any instance still
        // set, or the context views when there is none.
        if (blocking) {
            createInstance(context);
        }

        View holder;
        View progressBar;
        TextView textView;

        ProgressPopup progressPopup = getInstance();

        // Without a popup, look the views up through the context.
        if (progressPopup == null) {
            holder = UIController.findView(context, ViewId.PROGRESS_HOLDER);
            progressBar = UIController.findView(context, ViewId.PROGRESS_SPINNER);
            textView = (TextView) UIController.findView(context, ViewId.PROGRESS_CAPTION);
        } else {
            holder = progressPopup.getRootView().findViewById(ViewId.PROGRESS_HOLDER.id);
            progressBar = progressPopup.getRootView().findViewById(ViewId.PROGRESS_SPINNER.id);
            textView = (TextView) progressPopup.getRootView().findViewById(ViewId.PROGRESS_CAPTION.id);
        }

        DeviceDisplay.resetText(textView);
        holder.setVisibility(View.VISIBLE);

        if (!message.isEmpty()) {
            // The message is parsed as HTML, so newlines are turned into <br /> to keep the line
            // breaks.
            textView.setText(MessageUtils.parseHtml(message.replace("\n", "<br />")));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            UIController.hide(textView);
        }

        if (spinner) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.invalidate();
        } else {
            UIController.hide(progressBar);
        }

        boolean dimmed = false;
        // Reveal needs PlatformFlags.sdkAtLeastLollipop; either reveal or DIM darkens the background.
        boolean exploding = PlatformFlags.sdkAtLeastLollipop && explode;
        if (exploding || dim) {
            dimmed = true;
        }

        if (progressPopup != null) {
            // The popup fades in only with DIM; REVEAL alone shows it with no animation and relies
            // on the circular reveal below.
            PopupAnimation animation = dim ? PopupAnimation.FADE : PopupAnimation.NONE;
            progressPopup.show(UIController.getMainView(context), Gravity.CENTER, 0, 0, PopupMode.BLOCK, animation, false);
        }

        if (dimmed) {
            // Semi-transparent black when dimming; 0 leaves the holder transparent.
            holder.setBackgroundColor(0x80000000);
        } else {
            holder.setBackgroundColor(0);
        }

        // refresh posts invalidateProgress, which rotates the progress container to the current
        // orientation.
        refresh(context);

        if (exploding) {
            // A darker backdrop for the reveal; revealView then makes it opaque black and expands
            // it as a circle from the display centre.
            holder.setBackgroundColor(0xAA000000);
            revealView(holder);
        }

        // Set whether the views came from a popup or from the context.
        showing = true;
    }

    private static void revealView(View view) {

        try {
            if (PlatformFlags.sdkBelowLollipop) {
                return;
            }

            final int color = 0xFF000000;
            // e.g. with an adjusted size of 1080x1920 and a larger side of 1920, the centre is
            // (540,960) and the radius 1920 is more than the distance to a corner, about 1101, so
            // the finished circle covers the view.
            int radius = DeviceDisplay.getLargerSide();
            int cX = DeviceDisplay.getAdjustedWidth() / 2;
            int cY = DeviceDisplay.getAdjustedHeight() / 2;

            ViewPropertyAnimator vpa = view.animate();
            // Cancelling pending property animations on the view keeps them from running alongside
            // the reveal.
            vpa.cancel();
            view.setBackgroundColor(color);
            Animator a = ViewAnimationUtils.createCircularReveal(view, cX, cY, 0, radius);
            a.setDuration(400);
            a.start();
        }
        catch (Exception ex) {
            // Do nothing!

        }
    }

    public static void hide(Context context) {
        // The weak reference lets a posted task run without holding the context; each task checks
        // for a collected context and then does less.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        ThreadUtils.runOnMainThread(() -> endProgress(contextRef), "Progress" + ".end");
    }

    public static void updateMessage(Context context, String message) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        ThreadUtils.runOnMainThread(() -> updateText(contextRef, message), "Progress" + ".update");
    }


    /**
     * Hides both the popup and the context views, since a show may have used either; showing
     * becomes false even if this throws.
     */
    private static void endProgress(WeakReference<Context> contextRef) {
        try {
            ProgressPopup progressPopup = getInstance();
            if (progressPopup != null) {
                View progressBar = progressPopup.findViewById2(ViewId.PROGRESS_SPINNER.id);
                progressBar.setVisibility(View.GONE);
                progressPopup.dismiss();
            }

            Context context = contextRef.get();
            if (context != null) {
                UIController.hideControl(context, ViewId.PROGRESS_CAPTION);
                UIController.hideControl(context, ViewId.PROGRESS_SPINNER);
                UIController.hideControl(context, ViewId.PROGRESS_HOLDER);
            }
        }
        catch (Exception ex) {
            Logger.logError("Progress", "end.run", "Unexpected problem stopping progress control.", ex);
        }

        showing = false;
    }


    public static void refresh(Context context) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        ThreadUtils.runOnMainThread(() -> invalidateProgress(contextRef), "Progress" + ".invalidate");
    }



    private static void postStart(
            Context context,
            boolean blocking,
            String message,
            boolean dim,
            boolean explode,
            boolean spinner
    ) {
        // Nothing is posted while the context is terminating.
        if (Terminate.isTerminating(context)) {
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // Arguments are passed by name because startProgress orders spinner, explode and dim
        // differently from this method.
        ThreadUtils.runOnMainThread(() ->
                startProgress(contextRef, blocking, message, spinner, explode, dim), "Progress" + ".startProgress"
        );
    }


    /**
     * Writes to the popup's caption when a popup exists, otherwise to the context's caption; an
     * empty message clears and hides the caption, and visibility is set only when it differs.
     */
    private static void updateText(WeakReference<Context> contextRef, String message) {
        try {
            TextView textView;

            ProgressPopup progressPopup = getInstance();
            if (progressPopup == null) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                textView = (TextView) UIController.findView(context, ViewId.PROGRESS_CAPTION);

            } else {
                textView = (TextView) progressPopup.getRootView().findViewById(ViewId.PROGRESS_CAPTION.id);
            }

            if (!message.isEmpty()) {
                textView.setText(MessageUtils.parseHtml(message.replace("\n", "<br />")));
                if (textView.getVisibility() != View.VISIBLE) {
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                textView.setText("");
                if (textView.getVisibility() != View.GONE) {
                    textView.setVisibility(View.GONE);
                }
            }

            textView.invalidate();
        }
        catch (Exception ex) {
            Logger.logError("Progress", "update.runnable.run", "Unexpected problem updating progress.", ex);
        }
    }


    /**
     * Rotates the progress container by the current orientation's degrees, taking it from the
     * popup if one exists and from the context otherwise.
     */
    private static void invalidateProgress(WeakReference<Context> contextRef) {

        try {

            View view;

            ProgressPopup progressPopup = getInstance();
            if (progressPopup != null) {
                view = progressPopup.getRootView().findViewById(ViewId.PROGRESS_CONTAINER.id);
            } else {

                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                view = UIController.findView(context, ViewId.PROGRESS_CONTAINER);
            }

            AnimationHelper.rotate(view, OrientationManager.getRotation().degrees, false);
        }
        catch (Exception ex) {
            Logger.logError("Progress", "invalidate", "Unexpected problem invalidating progress.", ex);
        }
    }

    /**
     * Once the popup is dismissed, instance is cleared, so later updates and refreshes look up the
     * context views.
     */
    @Override
    public void onDismiss() {
        instance = null;
    }

}
