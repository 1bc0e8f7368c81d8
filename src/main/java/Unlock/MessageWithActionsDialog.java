/*
 * Shows one tracked popup with a message, an optional caption, up to two labelled action buttons
 * and an optional exit button. show and showDeferred skip when a dialog is already showing;
 * otherwise they pass openNow to lPT4.ThreadUtils.runOnMainThread. openNow builds the dialog
 * through createInstance and anchors it on the activity's root view as either a DIALOG or a BLOCK
 * popup. The static instance field ties creation, onDismiss, closeCurrent and updateCurrent
 * together. Each click either posts the chosen Runnable to the main looper or, for exit,
 * terminates; after that it closes the dialog.
 */
package Unlock;

import Focus.DeviceDisplay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com9.PopupAnimation;
import com9.PopupMode;
import Velrorex.UIController;

public final class MessageWithActionsDialog extends com9.PopupBase  implements View.OnClickListener
{
    /**
     * Either action may be null; its button then only closes the dialog.
     */
    private final Runnable leftAction;
    private final Runnable rightAction;

    private MessageWithActionsDialog(final Context context, final String caption, final String message, final String leftButtonText, final String rightButtonText, final Runnable leftAction, final Runnable rightAction, boolean showExit)
    {
        super(context);

        setContentLayout(Velrorex.LayoutResource.MESSAGE_WITH_ACTIONS.id);
        final int padding = DeviceDisplay.getDialogPadding();
        setContentPadding(padding, padding);

        this.leftAction = leftAction;
        this.rightAction = rightAction;

        // Message and caption must be non-null. Newlines become HTML breaks before parseHtml, so
        // "Line1\nLine2" renders on two lines. Button labels skip this conversion.
        final String formattedMessage = message.replace("\n", "<br />");
        final String formattedCaption = caption.replace("\n", "<br />");

        ((TextView) findViewById2(Velrorex.ViewId.DIALOG_MESSAGE.id)).setText(lPT4.MessageUtils.parseHtml(formattedMessage));
        // Every optional view is hidden first and shown below only when its input asks for it, so
        // its visibility never depends on the layout's defaults.
        findViewById2(Velrorex.ViewId.DIALOG_MESSAGE_CAPTION.id).setVisibility(View.GONE);
        findViewById2(Velrorex.ViewId.BUTTON_LEFT.id).setVisibility(View.GONE);
        findViewById2(Velrorex.ViewId.BUTTON_RIGHT.id).setVisibility(View.GONE);
        findViewById2(Velrorex.ViewId.BUTTON_EXIT.id).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(formattedCaption))
        {
            ((TextView) findViewById2(Velrorex.ViewId.DIALOG_MESSAGE_CAPTION.id)).setText(lPT4.MessageUtils.parseHtml(formattedCaption));
            findViewById2(Velrorex.ViewId.DIALOG_MESSAGE_CAPTION.id).setVisibility(View.VISIBLE);
        }

        // A button with null or empty text stays hidden and gets no listener, so its action can
        // never run. Passing only rightButtonText gives a one-button dialog.
        if (!TextUtils.isEmpty(leftButtonText))
        {
            ((TextView) findViewById2(Velrorex.ViewId.BUTTON_LEFT.id)).setText(lPT4.MessageUtils.parseHtml(leftButtonText));
            findViewById2(Velrorex.ViewId.BUTTON_LEFT.id).setOnClickListener(this);
            findViewById2(Velrorex.ViewId.BUTTON_LEFT.id).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(rightButtonText))
        {
            ((TextView) findViewById2(Velrorex.ViewId.BUTTON_RIGHT.id)).setText(lPT4.MessageUtils.parseHtml(rightButtonText));
            findViewById2(Velrorex.ViewId.BUTTON_RIGHT.id).setOnClickListener(this);
            findViewById2(Velrorex.ViewId.BUTTON_RIGHT.id).setVisibility(View.VISIBLE);
        }

        // With showExit false, the exit button stays hidden and unwired.
        if (showExit)
        {
            findViewById2(Velrorex.ViewId.BUTTON_EXIT.id).setOnClickListener(this);
            findViewById2(Velrorex.ViewId.BUTTON_EXIT.id).setVisibility(View.VISIBLE);
        }

        // When the main view is not shown, the dialog gets its own background.
        final View mainView = UIController.getMainView(context);
        // A null main view counts as not visible, so the dialog then gets the black background.
        final boolean isMainVisible = (mainView != null) && (mainView.getVisibility() == View.VISIBLE);

        if (!isMainVisible)
        {
            // Use black background.
            getRootView().setBackgroundColor(Color.BLACK);
        }

    }

    /**
     * Read on the caller's thread in showDeferred and written on the main thread. Set only when
     * openNow creates the dialog, and cleared in onDismiss.
     */
    private static volatile MessageWithActionsDialog instance;

    /**
     * Returns true only while the tracked dialog is showing; an exception while
     * asking counts as false.
     */
    public static boolean isInstanceShowing()
    {
        try
        {
            if (instance != null)
            {
                return instance.isShowing();
            }
        }
        catch (final Exception e)
        {
        }

        return false;
    }

    /**
     * Nothing needs setting up before show; callers may call this first.
     */
    public static void prepare()
    {
    }

    public static void show(final Context context, final String caption, final String message, final String leftButtonText, final String rightButtonText, final Runnable leftAction, final Runnable rightAction, boolean showExit)
    {
        // show always uses PopupMode.DIALOG; showDeferred lets callers choose BLOCK.
        showDeferred(context, caption, message, leftButtonText, rightButtonText, leftAction, rightAction, showExit, true);
    }

    private static void openNow(final Context context, final String caption, final String message, final String leftButtonText, final String rightButtonText, final Runnable leftAction, final Runnable rightAction, boolean showExit, boolean isDialog)
    {
        try
        {
            // A failure anywhere along this chain, such as a root view that is not a ViewGroup,
            // lands in the catch below and is only logged.
            final ViewGroup anchor = (ViewGroup) aUX.ActivityResolver.getActivity(context).getWindow().getDecorView().getRootView();

            if (anchor == null)
            {
                return;
            }

            // isDialog picks PopupMode.DIALOG when true and PopupMode.BLOCK when false. The popup
            // is centred, with no offset and no animation.
            MessageWithActionsDialog.createInstance(context, caption, message, leftButtonText, rightButtonText, leftAction, rightAction, showExit).show(anchor, Gravity.CENTER, 0, 0, isDialog ? PopupMode.DIALOG : PopupMode.BLOCK, PopupAnimation.NONE, false);
        }
        catch (final Exception e)
        {
            app.log.Logger.logError("MessageWithActionsDialog", "open" + ".runnable.run", "Unexpected problem.", e);
        }
    }

    public static void closeCurrent()
    {
        try
        {
            if (instance != null)
            {
                // Exceptions from dismiss are swallowed, so calling this with no tracked dialog or
                // a failing one has no effect on the caller.
                instance.dismiss();
            }
        }
        catch (final Exception e)
        {
        }
    }

    @Override
    public void onDismiss()
    {
        // Clears the field only when this dialog is the tracked one, so an older dialog's late
        // dismissal cannot drop a newer one.
        if (instance == this)
        {
            instance = null;
        }
    }

    private static MessageWithActionsDialog createInstance(final Context context, final String caption, final String message, final String leftButtonText, final String rightButtonText, final Runnable leftAction, final Runnable rightAction, boolean showExit)
    {
        // Set before show runs, so isInstanceShowing reflects the new dialog as soon as it is
        // displayed.
        instance = new MessageWithActionsDialog(context, caption, message, leftButtonText, rightButtonText, leftAction, rightAction, showExit);

        return instance;
    }

    public static void showDeferred(final Context context, final String caption, final String message, final String leftButtonText, final String rightButtonText, final Runnable leftAction, final Runnable rightAction, boolean showExit, final boolean isDialog)
    {
        // Requests made while a dialog is showing are dropped, not queued, so the first dialog and
        // its actions stay in place.
        if (isInstanceShowing())
        {
            return;
        }

        final Runnable showRunnable = () -> openNow(context, caption, message, leftButtonText, rightButtonText, leftAction, rightAction, showExit, isDialog);

        lPT4.ThreadUtils.runOnMainThread(showRunnable, "MessageWithActionsDialog" + ".open");
    }

    public static void updateCurrent()
    {
        try
        {
            if (instance != null)
            {
                // Exceptions from refresh are ignored, as in the other static helpers.
                instance.refresh();
            }
        }
        catch (final Exception e)
        {
        }
    }

    @Override
    public void onClick(final View view)
    {
        if (view.getId() == Velrorex.ViewId.BUTTON_LEFT.id)
        {
            if (leftAction != null)
            {
                // Posting instead of calling directly runs the action in a later main-looper turn,
                // after closeCurrent below has dismissed this dialog.
                new Handler(Looper.getMainLooper()).post(leftAction);
            }
        }
        else if (view.getId() == Velrorex.ViewId.BUTTON_RIGHT.id)
        {
            if (rightAction != null)
            {
                new Handler(Looper.getMainLooper()).post(rightAction);
            }
        }
        else if (view.getId() == Velrorex.ViewId.BUTTON_EXIT.id)
        {

            // Exit terminates with true and then still falls through to closeCurrent.
            system.Terminate.terminate(view.getContext(), true, "MessageWithActionsDialog" + ".onClick");
        }

        // Every click path ends by closing the dialog, including a button whose action is null.
        closeCurrent();
    }
}
