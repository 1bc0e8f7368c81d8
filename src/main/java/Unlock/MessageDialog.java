/*
 * Shows one tracked message popup at a time, built from a caption, an HTML-formatted message and a
 * ButtonType that picks the buttons and what OK does. Callers go through show or showDeferred.
 * These skip when a dialog is already showing and otherwise hand openNow to
 * lPT4.ThreadUtils.runOnMainThread, and openNow anchors the popup on the activity's root view. The
 * static current field is shared by creation, onDismiss, closeCurrent and updateCurrent. A dialog
 * of type OK_WILL_TERMINATE is reopened by closeCurrent instead of going away, and its OK button
 * calls system.Terminate.terminate.
 */
package Unlock;

import Focus.DeviceDisplay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com9.PopupAnimation;
import com9.PopupMode;

public final class MessageDialog extends com9.PopupBase  implements View.OnClickListener
{
    private final String caption;
    private final String message;
    /**
     * Set only in the constructor; it decides both whether the exit button appears and whether OK
     * dismisses or terminates.
     */
    private ButtonType buttonType;


    private MessageDialog(Context context, String caption, String message, ButtonType buttonType)
    {
        super(context);

        setContentLayout(Velrorex.LayoutResource.MESSAGE.id);
        final int padding = DeviceDisplay.getDialogPadding();
        setContentPadding(padding, padding);

        // Caption and message must be non-null. Newlines become HTML line breaks because the text
        // goes through lPT4.MessageUtils.parseHtml, so "a\nb" shows on two lines. The converted
        // strings are kept so closeCurrent can reopen with them.
        this.caption = caption.replace("\n", "<br />");
        this.message = message.replace("\n", "<br />");

        ((TextView)findViewById2(Velrorex.ViewId.DIALOG_MESSAGE.id)).setText(lPT4.MessageUtils.parseHtml(this.message));
        this.buttonType = buttonType;

        // Only EXIT_AND_OK shows and wires the exit button; for OK and OK_WILL_TERMINATE it is set
        // to GONE, so it takes no space in the layout.
        if (buttonType == ButtonType.EXIT_AND_OK)
        {
            findViewById2(Velrorex.ViewId.BUTTON_EXIT.id).setVisibility(View.VISIBLE);
            findViewById2(Velrorex.ViewId.BUTTON_EXIT.id).setOnClickListener(this);
        }
        else
        {
            findViewById2(Velrorex.ViewId.BUTTON_EXIT.id).setVisibility(View.GONE);
        }

        // An empty caption, which show and showDeferred always pass, hides the caption view
        // entirely.
        if (TextUtils.isEmpty(caption))
        {
            findViewById2(Velrorex.ViewId.DIALOG_MESSAGE_CAPTION.id).setVisibility(View.GONE);
        }
        else
        {
            ((TextView)findViewById2(Velrorex.ViewId.DIALOG_MESSAGE_CAPTION.id)).setText(lPT4.MessageUtils.parseHtml(this.caption));
        }

        // OK is wired for every ButtonType, and onClick decides what it does.
        findViewById2(Velrorex.ViewId.BUTTON_OK.id).setOnClickListener(this);
    }

    /**
     * Set by createInstance before the popup is shown and cleared by onDismiss, so at most one
     * dialog is tracked.
     */
    private static MessageDialog current;

    /**
     * Returns true only while the tracked dialog is showing; an exception counts
     * as false.
     */
    public static boolean isInstanceShowing()
    {
        try
        {
            if (current != null)
            {
                return current.isShowing();
            }
        }
        catch (final Exception e)
        {
        }

        return false;
    }

    private static void showInternal(final Context context, final String caption, final String message, final ButtonType buttonType)
    {
        // A second request while a dialog is showing is dropped, not queued: asking for "B" while
        // "A" is up leaves only "A".
        if (isInstanceShowing())
        {
            return;
        }

        final Runnable showRunnable = () -> openNow(context, caption, message, buttonType);

        lPT4.ThreadUtils.runOnMainThread(showRunnable, "MessageDialog" + ".open");
    }

    /**
     * Nothing needs setting up before show; callers may call this first.
     */
    public static void prepare()
    {
    }

    public static void show(final Context context, final String message)
    {
        showInternal(context, "", message, ButtonType.OK);
    }

    private static void openNow(final Context context, final String caption, final String message, final ButtonType buttonType)
    {
        try
        {
            // A failure anywhere along this chain, including a root view that is not a ViewGroup,
            // throws and is only logged by the catch below.
            final ViewGroup anchor = (ViewGroup) aUX.ActivityResolver.getActivity(context).getWindow().getDecorView().getRootView();

            if (anchor == null)
            {
                return;
            }

            // createInstance records the dialog in current before show runs, so isInstanceShowing
            // can see it once it is displayed.
            createInstance(context, caption, message, buttonType).show(anchor, Gravity.CENTER, 0, 0, PopupMode.DIALOG, PopupAnimation.NONE, false);
        }
        catch (final Exception e)
        {
            app.log.Logger.logError("MessageDialog", "open" + ".runnable.run", "Unexpected problem.", e);
        }
    }

    public static void closeCurrent()
    {
        try
        {
            if (current != null)
            {
                // A dialog that terminates the application is shown again instead of being closed.
                if (current.buttonType == ButtonType.OK_WILL_TERMINATE)
                {
                    // Copied before dismiss() so the reopen does not depend on current after
                    // closing.
                    final String caption = current.caption;
                    final String message = current.message;
                    final ButtonType buttonType = current.buttonType;
                    final Context context = current.getContext();

                    current.dismiss();

                    // The reopen goes through showInternal, so it is skipped if a dialog is still
                    // reported as showing.
                    showInternal(context, caption, message, buttonType);

                    // Refreshes whatever current holds at this point.
                    updateCurrent();
                }
                else
                {
                    current.dismiss();
                }
            }
        }
        catch (final Exception e)
        {
        }
    }

    @Override
    public void onDismiss()
    {
        // The identity check keeps a late dismissal of an older dialog from clearing a newer one
        // held in current.
        if (current == this)
        {
            current = null;
        }
    }

    private static MessageDialog createInstance(final Context context, final String caption, final String message, final ButtonType buttonType)
    {
        current = new MessageDialog(context, caption, message, buttonType);

        return current;
    }

    public enum ButtonType
    {
        OK,
        EXIT_AND_OK,
        OK_WILL_TERMINATE,
    }

    public static void showDeferred(final Context context, final String message, final ButtonType buttonType)
    {
        showInternal(context, "", message, buttonType);
    }

    public static void updateCurrent()
    {
        try
        {
            if (current != null)
            {
                current.refresh();
            }
        }
        catch (final Exception e)
        {
        }
    }

    @Override
    public void onClick(final View view)
    {
        if (view.getId() == Velrorex.ViewId.BUTTON_OK.id)
        {
            // With OK_WILL_TERMINATE, OK calls terminate with false without dismissing first.
            if (buttonType == ButtonType.OK_WILL_TERMINATE)
            {
                system.Terminate.terminate(getContext(), false, "MessageDialog" + ".onClick");
            }
            else
            {
                dismiss();
            }
        }
        else if (view.getId() == Velrorex.ViewId.BUTTON_EXIT.id)
        {
            // Exit dismisses first and then terminates with true, unlike OK_WILL_TERMINATE, which
            // passes false.
            dismiss();

            system.Terminate.terminate(view.getContext(), true, "MessageDialog" + ".onClick");
        }
    }
}
