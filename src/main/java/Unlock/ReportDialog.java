package Unlock;

import Velrorex.UIController;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import RectF.AppRuntime;

import ralsavex.RalsaVexPanel;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import coM6.HardwareInfo;

import lPT4.ThreadUtils;

import base.AppContextHolder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ReportDialog extends PopupBase implements View.OnClickListener 
{
    // Members
    private static ReportDialog instance;
    /**
     * Email body for the open dialog; cleared on dismiss so a later dialog never sends a stale
     * report.
     */
    private static String report = "";


    private ReportDialog(final Context context, final String message)
    {
        super(context, true);
        this.setContentLayout(LayoutResource.REPORT.resId);

        this.findViewById2(ViewId.OK.resId).setOnClickListener(this);
        this.findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);

        TextView tv = (TextView)findViewById2(ViewId.DIALOG_MESSAGE.resId);
        tv.setText(message);

        this.findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);
    }


    /**
     * Dismisses the open dialog, if any; exceptions are logged.
     */
    public static void dismissDialog() 
    {
        try {
            if (instance != null) {
                instance.dismiss();
            }
        } catch (Exception ex) {
            Logger.logError("ReportDialog", "dismissDialog", "Unable to dismiss error dialog.", ex);
        }
    }


    /**
     * Sets the report message for use as the email body/message.
     *
     * @param msg Report message.
     */
    private static void setMessage(String msg) 
    {
        report = msg;
    }


    /**
     * Shows an error report dialog with a default error message.
     *
     * @param context Context.
     * @param message The report message used as the email body.
     */
    public static boolean showError(final Context context, final String message)
    {
        // The dialog text is two resource strings on separate lines; message becomes the email
        // body only.
        String first = context.getString(StringResource.UNEXPECTED_ERROR.resId);
        String second = context.getString(StringResource.CONTACT_COMPANY.resId);

        return show(context, first + "\n" + second, message);
    }


    /**
     * Worker method which opens the dialog, holding the Context with a
     * weak reference to avoid leaks.
     *
     * @param weakContext The Context, weakly referenced.
     * @param message The report message used as the email body.
     * @param displayMessage The message shown in the dialog.
     */
    private static void showReport(WeakReference weakContext,
                                   final String message,
                                   final String displayMessage)
    {
        // The context may be collected before the posted task runs; nothing is shown then.
        Context context = (Context)weakContext.get();
        if (context == null) {
            return;
        }

        // Prevent all Side Panel interaction
        RalsaVexPanel.closePanel(context);

        // Stored before showing because the OK handler reads the body back through
        // getCurrentReport.
        setMessage(message);
        createDialog(context, displayMessage)
            .show(UIController.getMainView(context),
                    Gravity.CENTER,
                    0,
                    0,
                    PopupMode.DIALOG,
                    PopupAnimation.NONE,
                    false);
    }


    /**
     * Builds the error report.
     *
     * @param context Context.
     * @param message An explanation of the error condition.
     * @return The error string to use as the email body.
     */
    public static String buildReport(Context context, String message)
    {
        // Body order: header, version info, ERROR marker, message, then the hardware report
        // appended with no separator after the message.
        return "<Velrorex Error Report>\n\nPlease send this file to: support@reports.example\n\n"
            .concat(AppRuntime.buildLabel(context, false, true, false))
            .concat("\n\nERROR\n\n")
            .concat(message)
            .concat(HardwareInfo.getHardwareReport(new AppContextHolder(context)));
    }


    private static ReportDialog createDialog(Context context, final String message)
    {
        instance = new ReportDialog(context, message);
        return instance;
    }


    /**
     * Returns true once the task is posted, not when the dialog appears; false only if posting
     * throws.
     */
    public static boolean show(final Context context,
                               final String message,
                               final String reportMessage)
    {
        try {
            // Weakly held so the queued task does not keep the context alive.
            final WeakReference weakContext = new WeakReference(context);
            // showReport takes the email body second and the display text third, the reverse of
            // this method's parameters.
            ThreadUtils.runOnMainThread(() -> showReport(weakContext, reportMessage, message),
                                        ReportDialog.class.getSimpleName() + "." + "open");
            return true;
        } catch (Exception ex) {
            Logger.logError("ReportDialog", "open", "Unable to open error dialog.", ex);
            return false;
        }
    }


    /**
     * @return The last error report message set.
     */
    private static String getCurrentReport() 
    {
        return report;
    }
    

    //------------------------------------------------------------------------
    // View.OnClickListener Interface (view)
    //------------------------------------------------------------------------
    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // CLOSE only closes; OK sends the report and then closes; any other view is ignored.
        if (id != ViewId.CLOSE.resId) {
            if (id != ViewId.OK.resId) {
                return;
            }

            String subject = AppRuntime.buildLabel(this.getContext(), false, true, false);
            String body = getCurrentReport();
            // Quiet variant, so sending the report never terminates the application.
            MailChooserDialog.openChooserQuietly(view.getContext(), subject, body);
        }

        this.dismiss();
    }


    @Override
    public void onDismiss() 
    {
        if (instance == this) {
            setMessage("");
            instance = null;
        }
    }
}
