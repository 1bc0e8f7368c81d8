/*
 * Shows and hides a progress indicator with an optional caption and spinner. Public static entry
 * points wrap the context in a WeakReference and post doShow, doHide, setCaption or doInvalidate
 * with zero delay through ThreadUtils.runOnMainThreadDelayed. The posted work returns quietly if
 * the context was collected. A blocking request builds a full-screen ProgressOverlay popup kept in
 * the static instance field. A non-blocking request uses any popup still held, or else looks up
 * the progress views in the context through UIController. The visible flag is set when doShow
 * completes and cleared by doHide.
 */
package app.controls.progress;

import Focus.DeviceDisplay;

import Velrorex.StringResource;
import Stop.ProgressStyle;
import Velrorex.ViewId;
import Stop.ProgressViewUtils;

import com9.PopupAnimation;
import com9.PopupBase;
import com9.PopupMode;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnedor.cp.R;

import Velrorex.UIController;

import onRequestPermissionsResult.AccessibilityChecker;
import onRequestPermissionsResult.AnimationSettings;

import lPT4.ThreadUtils;

import theme.ThemeHolder;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * Popup whose current live object is kept in a static field, so the static helpers can reach its
 * views without a reference being passed around.
 */
public final class ProgressOverlay extends PopupBase {

    /**
     * Flags read by startProgress; a null set means blocking, spinner shown, no dim and no reveal.
     */
    public enum Option {
        NONE_BLOCKING, //Show progress without creating a new blocking overlay
        NO_SPINNER, //Show progress without the spinner
        DIM, //Dim the background and fade the overlay in
        REVEAL //Enable the animated circular reveal from the center
    }

    /**
     * Written by doShow and onDismiss and read by every helper; volatile so a write on one thread
     * is seen by the others.
     */
    private static volatile ProgressOverlay instance;
    /**
     * Set at the end of doShow and cleared by doHide; read by isProgressVisible without locking.
     */
    private static volatile boolean visible;

    /**
     * Sizes the popup and its content view to the adjusted display size and measures them with
     * EXACTLY specs, so the layout fills that area before it is shown.
     */
    private ProgressOverlay(Context context) {
        super(context);

        final ProgressStyle style = ProgressStyle.PROGRESS;
        setContentLayout(R.layout.progress);
        final int width = DeviceDisplay.getAdjustedWidth();
        final int height = DeviceDisplay.getAdjustedHeight();
        updateSize(width,height);

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        contentView.setLayoutParams(params);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public static void hide(final Context context) {
        final WeakReference<Context> ref = new WeakReference<>(context);
        // Only a weak reference is captured, so a pending hide does not keep the context alive.
        ThreadUtils.runOnMainThreadDelayed(() -> doHide(ref), "Progress".concat(".end"), 0);
    }

    /**
     * Posts setCaption, which edits the popup's caption or, without a popup, the caption view
     * found in the context.
     */
    public static void update(final Context context, final String message) {
        final WeakReference<Context> ref = new WeakReference<>(context);
        ThreadUtils.runOnMainThreadDelayed(() -> setCaption(ref, message),
                        "Progress".concat(".update"), 0);
    }

    /**
     * _NO_STRING_ maps to an empty message, which later hides the caption; any other value is
     * resolved through its resId on the calling thread.
     */
    public static void showMessage(final Context context, final StringResource message, final EnumSet<Option> options) {
        final String msg = (message != StringResource._NO_STRING_)
                ? context.getString(message.resId)
                : "";
        startProgress(context, msg, options);
    }

    public static boolean isProgressVisible() {
        return visible;
    }

    public static void startProgress(final Context context, final String message, final EnumSet<Option> options) {
        boolean isBlocking = true;
        boolean showSpinner = true;
        boolean useReveal = false;
        boolean dimBackground = false;

        // Example: EnumSet.of(NO_SPINNER, DIM) gives blocking true, spinner false, dim true and
        // reveal false.
        if (options != null) {
            isBlocking = !options.contains(Option.NONE_BLOCKING);
            showSpinner = !options.contains(Option.NO_SPINNER);
            dimBackground = options.contains(Option.DIM);
            useReveal = options.contains(Option.REVEAL);
        }

        //Dismiss existing progress
        ProgressOverlay.hide(context);

        // When accessibility is enabled, only the hide above is posted and nothing is shown.
        if (AccessibilityChecker.isEnabled(context)) {
            return;
        }

        //Create parameters by safe copy
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        // The flags above are reassigned, and a lambda can only capture effectively final locals,
        // hence these copies.
        final boolean localBlocking = isBlocking;
        final boolean localShowSpinner = showSpinner;
        final boolean localUseReveal = useReveal;
        final boolean localDimBackground = dimBackground;
        // Posted after the hide request; when blocking, doShow also dismisses any existing
        // instance itself before building a new one.
        ThreadUtils.runOnMainThreadDelayed(() -> doShow(contextRef, localBlocking, message,
                        localShowSpinner, localUseReveal, localDimBackground),
                        "Progress".concat(".startProgress"), 0);
    }

    /**
     * Drops the static reference once this popup is dismissed, so the helpers fall back to looking
     * up views in the context.
     */
    @Override
    public void onDismiss() {
        instance = null;
    }

    /**
     * Hides the spinner and dismisses the popup if one exists, then removes the caption, spinner
     * and holder views from the context. Exceptions are swallowed, but visible is still reset to
     * false.
     */
    static void doHide(final WeakReference<Context> ref) {
        try {
            final PopupBase overlay = instance;
            //Hide the spinner and remove the overlay
            if (overlay != null) {
                final ViewId spinnerId = ViewId.PROGRESS_SPINNER;
                overlay.findViewById2(R.id.progress_spinner).setVisibility(View.GONE);
                overlay.dismiss();
            }
            final Context context = ref.get();
            if (context != null) {
                ProgressViewUtils.removeView(context, ViewId.PROGRESS_CAPTION);
                ProgressViewUtils.removeView(context, ViewId.PROGRESS_SPINNER);
                ProgressViewUtils.removeView(context, ViewId.PROGRESS_HOLDER);
            }
        }catch (Exception ignored) {}
        visible = false;
    }

    /**
     * Finds the caption in the popup's content view when an instance exists, otherwise in the
     * context. It returns early if the context is gone.
     */
    static void setCaption(final WeakReference<Context> ref, final String message) {
        try {
            final PopupBase overlay = instance;
            View captionView;
            if (overlay == null) {
                final Context context = ref.get();
                if (context == null) return;
                final ViewId captionId = ViewId.PROGRESS_CAPTION;
                captionView = UIController.findView(context, R.id.progress_caption);
            }else{
                final ViewId captionId = ViewId.PROGRESS_CAPTION;
                captionView = overlay.contentView.findViewById(R.id.progress_caption);
            }
            final TextView caption = (TextView) captionView;
            //Update text
            if (!message.isEmpty()) {
                // Newlines become <br /> before HTML parsing, because HTML collapses plain line
                // breaks; a message with a newline between two words renders on two lines.
                caption.setText(lPT4.MessageUtils.parseHtml(message.replace("\n","<br />")));
                //Is the caption visible? in case it went to invisible mode
                if (caption.getVisibility() != View.VISIBLE) {
                    caption.setVisibility(View.VISIBLE);
                }
            }else{ //Clears existing text from the widget
                // GONE rather than invisible, so an empty caption takes no layout space.
                caption.setText("");
                //Make sure it goes to invisible again
                if (caption.getVisibility() != View.GONE) {
                    caption.setVisibility(View.GONE);
                }
            }
            //Redraws the caption
            caption.invalidate();
        }catch (Exception ignored) {}
    }

    /**
     * Repaints the progress container with the current theme colour through PanelShutter.Painter.
     * The container is found in the popup, or without one in the context.
     */
    static void doInvalidate(final WeakReference<Context> ref) {
        try {
            final PopupBase overlay = instance;
            View container;
            if (overlay != null ) {
                final ViewId containerId = ViewId.PROGRESS_CONTAINER;
                container = overlay.contentView.findViewById(R.id.progress_container);
            }else{
                final Context context = ref.get();
                if (context == null) return;
                final ViewId containerId = ViewId.PROGRESS_CONTAINER;
                container = UIController.findView(context, R.id.progress_container);
            }
            PanelShutter.Painter.paint(container, ThemeHolder.current().color, false);
        }catch (Exception ignored) {}
    }

    /**
     * Receives the flags copied by startProgress. It builds or reuses the views, applies caption,
     * spinner and backdrop, and finally marks the progress visible.
     */
    static void doShow(final WeakReference<Context> ref, final boolean isBlocking, final String message,
                       final boolean showSpinner, final boolean hasRevealAnimation, final boolean dimBackground) {

        final Context context = ref.get();
        if (context == null) return; //Stale reference

        try {
            // Only blocking mode builds a popup; non-blocking mode leaves instance as is, so it
            // uses a popup that remains, otherwise views in the context.
            if (isBlocking) {
                //Recreate the overlay
                if (instance != null) {
                    instance.dismiss();
                    instance = null;
                }
                instance = new ProgressOverlay(context);
            }
        }catch (Exception ignored) {}

        // Read once into a local, so the rest of the method works on one popup even if the static
        // field changes meanwhile.
        final PopupBase overlay = instance;

        final View holderView;
        final View spinnerView;
        final View captionView;

        if (overlay == null) {
            final ViewId holderId = ViewId.PROGRESS_HOLDER;
            holderView = UIController.findView(context, R.id.progress_holder);

            final ViewId spinnerId = ViewId.PROGRESS_SPINNER;
            spinnerView = UIController.findView(context, R.id.progress_spinner);

            final ViewId captionId = ViewId.PROGRESS_CAPTION;
            captionView = UIController.findView(context, R.id.progress_caption);
        }else{
            final ViewId holderId = ViewId.PROGRESS_HOLDER;
            holderView = overlay.contentView.findViewById(R.id.progress_holder);

            final ViewId spinnerId = ViewId.PROGRESS_SPINNER;
            spinnerView = overlay.contentView.findViewById(R.id.progress_spinner);

            final ViewId captionId = ViewId.PROGRESS_CAPTION;
            captionView = overlay.contentView.findViewById(R.id.progress_caption);
        }

        final TextView caption = (TextView) captionView;
        //Clears, before set visibility
        DeviceDisplay.resetText(caption);
        // The holder is made visible before the caption and spinner states are applied.
        holderView.setVisibility(View.VISIBLE);

        // A non-empty message gets the same newline to <br /> conversion as setCaption; an empty
        // one is hidden through ProgressViewUtils.
        if (!message.isEmpty()) {
            caption.setText(lPT4.MessageUtils.parseHtml(message.replace("\n","<br />")));
            caption.setVisibility(View.VISIBLE);
        }else {
            caption.setText("");
            ProgressViewUtils.hideView(caption);
        }

        if (showSpinner) {
            spinnerView.setVisibility(View.VISIBLE);
            spinnerView.invalidate();
        }else{
            ProgressViewUtils.hideView(spinnerView);
        }

        // A reveal needs both the request and AnimationSettings.enabled; either dim or an active
        // reveal gives the holder a dark backdrop.
        final boolean useReveal = AnimationSettings.enabled && hasRevealAnimation;
        final boolean blockBackground = dimBackground || useReveal;

        // Only a popup is shown here; without one, the views found in the context are changed in
        // place.
        if (overlay != null) {
            //Fade overlay only for dim
            final PopupAnimation animation = (dimBackground)
                    ? PopupAnimation.FADE
                    : PopupAnimation.NONE;

            // Shown centred at offset 0,0 in BLOCK mode, fading in only when dim was requested.
            overlay.show(ProgressViewUtils.createParams(context),
                        Gravity.CENTER, 0,
                        0, PopupMode.BLOCK,
                        animation, false);
        }

        // 0x80000000 is black with alpha 0x80, about half opaque; otherwise the holder stays
        // transparent.
        holderView.setBackgroundColor(blockBackground
                                    ? 0x80000000
                                    : Color.TRANSPARENT);

        // Posts a repaint of the container rather than painting it directly.
        invalidateContainer(context);

        if (useReveal) {
            // Alpha 0xAA out of 0xFF is about two thirds opaque; with reduceMotion this darker
            // backdrop stays without the animation.
            holderView.setBackgroundColor(0xAA000000);
            try {
                if (!AnimationSettings.reduceMotion) {
                    // Exceptions from the reveal are swallowed so that visible is still set below.
                    ProgressOverlay.revealBackground(holderView);
                }
            }catch (Exception ignored) {}
        }
        //Mark the progress as shown
        visible = true;
    }

    /**
     * Grows a circular clip from the display centre out to the display's larger side over 400 ms.
     * Example: with an adjusted size of 1080 by 1920, the circle starts at (540, 960).
     */
    private static void revealBackground(final View holderView) {
        final int endRadius = DeviceDisplay.getLargerSide();
        final int centerX = DeviceDisplay.getAdjustedWidth() / 2;
        final int centerY = DeviceDisplay.getAdjustedHeight() / 2;
        // Cancels any running property animation on the holder before the reveal starts.
        holderView.animate().cancel();
        // Opaque black replaces the translucent backdrop that doShow set just before calling this.
        holderView.setBackgroundColor(Color.BLACK);
        final Animator circularAnimator = ViewAnimationUtils.createCircularReveal(holderView,
                                            centerX, centerY, 0, endRadius);
        circularAnimator.setDuration(400);
        circularAnimator.start();
    }

    /**
     * Public entry that posts doInvalidate with zero delay, holding the context only weakly.
     */
    public static void invalidateContainer(final Context context) {
        final WeakReference<Context> ref = new WeakReference<>(context);
        ThreadUtils.runOnMainThreadDelayed(() -> doInvalidate(ref),
                        "Progress".concat(".invalidate"), 0);
    }
}
