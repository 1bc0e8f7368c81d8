/*
 * Lets the user pick an email app that will send a subject and body to the support address, or
 * falls back to the system chooser. openChooser creates the dialog; its constructor loads and
 * filters the apps answering a plain-text send intent into a static cache shared by later dialogs.
 * launch then sends directly when exactly one app is left, shows the grid when several are left,
 * and uses a mailto chooser when none are left. sendWith and launchDefaultEmail build the intent
 * and, when trackUsage is set, terminate the application afterwards; closing the dialog does the
 * same. The static instance field holds the open dialog until onDismiss.
 */
package Unlock;

import Velrorex.UIController;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import Focus.DeviceDisplay;

import RectF.SupportInfo;

import system.Terminate;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import capture.CaptureState;

import execute.GalleryLauncher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Displays a mail chooser dialog with a filtered list of the
 * supported email launchables.
 */
public final class MailChooserDialog extends PopupBase implements View.OnClickListener, AdapterView.OnItemClickListener 
{
    // Members
    private static MailChooserDialog instance;
    /**
     * Filtered send targets, sorted by label. They are loaded once and kept, so later dialogs
     * never query the package manager again.
     */
    private static List<ResolveInfo> launchables;
    /**
     * Wraps the same static list object, so the grid shows exactly the cached entries.
     */
    private final ChooserAdapter adapter;
    private String subject;
    private String body;
    /**
     * When true, the application is terminated after the email is handed over or after the dialog
     * is closed; taken from isAuthorized.
     */
    private boolean trackUsage;


    /**
     * Constructor.
     *
     * @param context Context.
     */
    private MailChooserDialog(Context context, boolean trackUsage) 
    {
        super(context);

        // Init
        this.setContentLayout(LayoutResource.CHOOSER_CONTENT.resId);
        // Must run before the adapter is built, because the adapter wraps the static list this
        // fills.
        loadLaunchables();

        GridView list = (GridView)this.findViewById2(ViewId.LIST.resId);
        list.setOnItemClickListener(this);
        adapter = new ChooserAdapter(context, launchables);
        list.setAdapter(adapter);

        this.subject = "";
        this.body = "";
        this.trackUsage = trackUsage;

        // Makes the dialog square at two thirds of the adjusted display width; e.g. a width of
        // 1080 gives 720 by 720.
        int size = (int)(DeviceDisplay.getAdjustedWidth() / 1.5F);
        this.updateSize(size, size);

        this.findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);
    }


    /**
     * Shows the custom mail chooser dialog if more than one email
     * launchable can receive the email, otherwise, tries to send the
     * email using the single launchable or the default email client.
     *
     * @param context Context.
     * @param subject Subject.
     * @param body Email body.
     * @param isAuthorized Whether the application is terminated after the email
     *                     has been handed over or the dialog has been closed.
     */
    public static void openChooser(Context context,
                                   final String subject,
                                   final String body,
                                   boolean isAuthorized) 
    {
        // Any exception from the constructor or from launch falls back to the default email client
        // with the same arguments.
        try {
            // instance is assigned before launch, because launch shows the popup through the
            // static field.
            instance = new MailChooserDialog(context, isAuthorized);
            instance.launch(subject, body, isAuthorized);
        } catch (Exception ex) {
            Logger.logError("MailChooserDialog",
                         "open",
                         "Failed to show email launchables, using default email client.",
                         ex);

            launchDefaultEmail(context, subject, body, isAuthorized);
        }
    }
    

    /**
     * Opens the chooser without terminating the application afterwards.
     *
     * @param context Context.
     * @param subject Subject.
     * @param body Email body.
     */
    public static void openChooserQuietly(Context context, String subject, String body)
    {
        openChooser(context, subject, body, false);
    }


    /**
     * Launches the default email client. Notifies an error using a
     * MessageDialog on failure.
     *
     * @param context Context.
     * @param subject Subject.
     * @param body Email body.
     * @param isAuthorized Whether the application is terminated after the email
     *                     client has been launched.
     */    
    private static void launchDefaultEmail(Context context,
                                           String subject,
                                           String body,
                                           boolean isAuthorized)
    {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI limits targets to mail handlers; the recipient
            // comes from EXTRA_EMAIL.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { SupportInfo.getSupportEmail() });

            // Unlike sendWith, this path appends " [D]" to the subject; e.g. a subject of Report
            // becomes Report [D].
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject + " [D]");

            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                                 Intent.FLAG_ACTIVITY_NEW_TASK);

            // createChooser returns a new intent, and that wrapper is the one started, so NEW_TASK
            // must be set on it too; the chooser title is empty.
            Intent chooserIntent = Intent.createChooser(emailIntent, "");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);

            // Termination follows only a successful start; a failure goes to the catch instead.
            if (isAuthorized) {
                String tag = MailChooserDialog.class.getSimpleName() + "." + "sendEmail";
                Terminate.terminate(context, true, tag);
            }

        } catch (Exception ex) {
            Logger.logError("MailChooserDialog", "sendEmail", "Failed to send email.", ex);
            // With isAuthorized the error dialog uses the OK_WILL_TERMINATE button, otherwise a
            // plain OK; it is shown deferred with the unexpected-error text.
            MessageDialog.ButtonType buttonType = (isAuthorized) ?
                MessageDialog.ButtonType.OK_WILL_TERMINATE :
                MessageDialog.ButtonType.OK;
            
            int messageId = StringResource.UNEXPECTED_ERROR.resId;
            MessageDialog.showDeferred(context, context.getString(messageId), buttonType);
        }
    }


    /**
     * Loads the available email launchables on the system.
     */
    private void loadLaunchables()
    {
        // The early return keeps the first filtered result; getLaunchableCount calls this
        // repeatedly and relies on it not requerying.
        if (launchables != null) {
            return;
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.setType("plain/text");

        final PackageManager pm = this.getContext().getPackageManager();
        launchables = pm.queryIntentActivities(sendIntent, 0);
        // DisplayNameComparator orders entries by their loaded label, so the grid appears
        // alphabetical by app label.
        Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));

        // Filter out unwanted email launchables
        for (int i = launchables.size() - 1; i > -1; i--) {
            String name = launchables.get(i).activityInfo.packageName;

            // Lowercasing with the English locale makes the substring test case-insensitive and
            // independent of the device locale. A package is dropped when its name contains any
            // listed substring anywhere; e.g. com.example.notes contains "note" and is removed.
            name = name.toLowerCase(Locale.ENGLISH);
            boolean filter = name.contains("vkontakte") ||
                name.contains("widget") ||
                name.contains("bluetooth") ||
                name.contains("flipboard") ||
                name.contains("box") ||
                name.contains("drive") ||
                name.contains("doc") ||
                name.contains("skype") ||
                name.contains("note") ||
                name.contains("keep") ||
                name.contains("office") ||
                name.contains("estrongs") ||
                name.contains("alensw") ||
                name.contains("nfc") ||
                name.contains("twitter") ||
                name.contains("facebook") ||
                name.contains("solidexplorer");

            if (filter) {
                launchables.remove(i);
            }
        }

        String m = "Total launchables: ";
        m += Integer.toString(launchables.size());
    }


    /**
     * Performs the actual opening of the dialog and sending of the
     * email or launches the default email client.
     *
     * @param subject Subject.
     * @param body Email body.
     * @param isAuthorized Whether the application is terminated afterwards.
     */
    private void launch(String subject, String body, boolean isAuthorized)
    {
        // The fields are stored before branching, because sendWith and the fallback read them from
        // the instance.
        this.subject = subject;
        this.body = body;
        this.trackUsage = isAuthorized;

        // With exactly one target, the grid is never shown and the email goes straight to that
        // app.
        if (this.getLaunchableCount() == 1) {
            sendWith(launchables.get(0));
        } else if (this.getLaunchableCount() > 1) {
            // Shown through the static instance, which openChooser set to this object.
            instance.show(UIController.getMainView(getContext()),
                            Gravity.CENTER,
                            0,
                            0,
                            PopupMode.DIALOG,
                            PopupAnimation.NONE,
                            false);
        } else {
            launchDefaultEmail(this.getContext(),
                               this.subject,
                               this.body,
                               this.trackUsage);
        }
    }


    /**
     * @return The number of available launchables on the system.
     */
    private int getLaunchableCount() 
    {
        // Loads on demand, so the count is taken from the cached, filtered list.
        this.loadLaunchables();

        return launchables.size();
    }


    /**
     * Refreshes the email launchables list.
     */
    public static void refreshList() 
    {
        try {
            if (instance != null) {
                // invalidateViews rebinds the visible grid cells before the popup refresh; any
                // exception is ignored.
                GridView list = (GridView)instance.findViewById2(ViewId.LIST.resId);
                list.invalidateViews();
                instance.refresh();
            }
        } catch (Exception ex) {}
    }


    /**
     * Sends an email using the specified email launchable.
     *
     * @param info ResolveInfo of the email launchable.
     */
    private void sendWith(ResolveInfo info)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { SupportInfo.getSupportEmail() });
        // The subject is passed unchanged here, with no suffix.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, this.body);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                             Intent.FLAG_ACTIVITY_NEW_TASK);

        // The dialog is dismissed before the activity starts, so it is closed even when
        // startActivity throws.
        this.dismiss();

        // A null info leaves the intent without a component so the system resolves the target;
        // otherwise the chosen app's activity is addressed explicitly by package and class name.
        if (info != null) {
            ActivityInfo ai = info.activityInfo;
            ComponentName comp = new ComponentName(ai.applicationInfo.packageName, ai.name);
            emailIntent.setComponent(comp);
        }

        this.getContext().startActivity(emailIntent);

        // During capture, the gallery is notified after the mail app has been started.
        if (CaptureState.isCapturing()) {
            GalleryLauncher.notifyGallery(this.getContext());
        }

        if (this.trackUsage) {
            String tag = MailChooserDialog.class.getSimpleName() + "." + "sendEmail";
            Terminate.terminate(this.getContext(), true, tag);
        }
    }
    


    //------------------------------------------------------------------------
    // View.OnClickListener Interface (view)
    //------------------------------------------------------------------------
    @Override
    public void onClick(View view)
    {
        // Only CLOSE is handled; clicks on any other id do nothing.
        if (view.getId() == ViewId.CLOSE.resId) {
            this.dismiss();

            // Closing also terminates when trackUsage is set, so the application ends whether or
            // not an email was sent.
            if (this.trackUsage) {
                String tag = MailChooserDialog.class.getSimpleName() + "." + "onClick";
                Terminate.terminate(view.getContext(), true, tag);
            }
        }
    }


    //------------------------------------------------------------------------
    // AdapterView.OnItemClickListener Interface (adapter)
    //------------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // An ActivityNotFoundException from sendWith falls back to the default client with the
        // stored subject and body; other exceptions propagate. sendWith has already dismissed the
        // dialog by then.
        ResolveInfo info = (ResolveInfo)adapter.getItem(position);
        try {
            sendWith(info);
        } catch (ActivityNotFoundException ex) {
            Logger.logError("MailChooserDialog", "onItemClick", "Launchable not available.", ex);
            launchDefaultEmail(this.getContext(), this.subject, this.body, this.trackUsage);
        }
    }


    @Override
    public void onDismiss() 
    {
        // Only the dialog reference is cleared, so refreshList becomes a no-op; the launchables
        // cache stays loaded.
        instance = null;
    }


    /**
     * Custom email chooser dialog list adapter. Displays the email
     * launchable icon and label.
     */
    private static class ChooserAdapter extends ArrayAdapter<ResolveInfo>
    {
        // Members
        private final LayoutInflater inflater;
        private PackageManager packageManager;


        /**
         * The cache list is handed to ArrayAdapter as is, so the adapter and the static field
         * share the same entries.
         */
        ChooserAdapter(Context context, final List<ResolveInfo> launchables) 
        {
            super(context,
                  LayoutResource.CHOOSER_ITEM.resId,
                  launchables);

            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.packageManager = context.getPackageManager();
        }


        private View createView(ViewGroup parent)
        {
            return this.inflater.inflate(LayoutResource.CHOOSER_ITEM.resId,
                                         parent,
                                         false);
        }


        private void bindView(int position, View view)
        {
            // A null package manager leaves the row unbound.
            if (this.packageManager == null) {
                return;
            }

            TextView label = (TextView)view.findViewById(ViewId.LABEL.resId);
            label.setText(this.getItem(position).loadLabel(this.packageManager));

            ImageView icon = (ImageView)view.findViewById(ViewId.ICON.resId);
            icon.setImageDrawable(this.getItem(position).loadIcon(this.packageManager));
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // A row is inflated only when the grid has no view to recycle; bindView then
            // overwrites the label and icon for the new position.
            if (convertView == null) {
                convertView = this.createView(parent);
            }

            bindView(position, convertView);

            return convertView;
        }
    }
}
