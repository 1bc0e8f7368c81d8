package aUX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.EnumSet;

/// Processes open/view/send intents sent to the application.
public class IntentManager {

    /**
     * Processes open/view/send intents sent to the application.
     * @param context The context.
     * @param intent The intent (can be null)
     */
    public static void handleOpenIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (Intent.ACTION_SEND.compareTo(action) == 0 || Intent.ACTION_VIEW.compareToIgnoreCase(action) == 0 || Intent.ACTION_EDIT.compareToIgnoreCase(action) == 0) {

                Import.MediaItem mediaItem = null;

                // the URI comes either as a stream extra or as the intent data, so check for both
                final Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    ibinder.AppPreferences.setup(context);
                    final Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        mediaItem = Import.MediaItem.fromUri(context, uri);
                    }
                } else if (intent.getData() != null) {
                    final Uri uri = intent.getData();
                    if (uri != null) {
                        mediaItem = Import.MediaItem.fromUri(context, uri);
                    }
                } else {
                    return;
                }

                // set the item
                getsuperclass.EditModeController.setMediaItem(context, mediaItem);

            }
        } catch (Exception ex) {
            final String error = "Error reading open intent.";
            app.log.Logger.logError("IntentManager", "handleOpenIntent", error, ex);
        }
    }

    // PRIVATE METHODS ************************************************************************************************//

    private static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {
            app.log.Logger.logError("IntentManager", "openUrl", "Unexpected problem opening url: " + url, ex);
            return false;
        }
        return true;
    }

    // STATIC PUBLIC METHODS ******************************************************************************************//

    /** Checks if the intent is of type ACTION_SEND and returns true if is is, false if it is not. */
    public static boolean isSendIntent(Context context) {
        try {
            final Activity activity = ActivityResolver.getActivity(context);
            Intent recentIntent = activity.getIntent();
            if (recentIntent != null) {
                final String action = recentIntent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    return (action.compareToIgnoreCase(Intent.ACTION_SEND) == 0);
                }
            }
        } catch (Exception ex) {
            app.log.Logger.logError("IntentManager", "isSendIntent", "Error checking intent send request type.", ex);
        }
        return false;
    }

    /** Checks if the intent is of type ACTION_IMAGE_CAPTURE and returns true if is is, false if it is not. */
    public static boolean isIntentCaptureRequest(Context context) {
        try {
            final Activity activity = ActivityResolver.getActivity(context);
            Intent recentIntent = activity.getIntent();
            if (recentIntent != null) {
                final String action = recentIntent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    return (action.compareToIgnoreCase(MediaStore.ACTION_IMAGE_CAPTURE) == 0);
                }
            }
        } catch (Exception ex) {
            final String error = "Error checking intent capture request type.";
            app.log.Logger.logError("IntentManager", "isIntentCaptureRequest", error, ex);
        }
        return false;
    }

    /** Dedicated method for handling activity results. */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Focus.DeviceDisplay.melriTor(context);

        // handle the gallery pick result (shown with the non-blocking option)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Velrorex.ViewId.INTENT_RESPONSE_GALLERY_PICK.id) {
                if (data != null && data.getData() != null) {
                    Import.MediaItem mediaItem = Import.MediaItem.fromUri(context, data.getData());
                    if (mediaItem != null) {
                        ReadInt.ProgressPopup.show(context, Velrorex.StringResource._NO_STRING_, EnumSet.of(ReadInt.ProgressPopup.Option.NONE_BLOCKING));
                        getsuperclass.EditModeController.setMediaItem(context, mediaItem);
                    }
                }
                return;
            }
        } else {
            return;
        }

        // storage location folder picks
        if (Import.StorageLocation.fromId(requestCode) != null) {
            LPT7.DocumentUtils.persistPermissions(context, data, Import.StorageLocation.fromId(requestCode));
            return;
        }

        // billing results need no further handling
        int billingRequestCode = Velrorex.ViewId.INTENT_RESPONSE_BILLING_BUY.id;
    }

    public static void openUrlOrMarket(Context context, String appUrl, boolean exitOnOpen) {
        // first try to open the app url
        String uri = new String(new byte[]{}).concat(appUrl);
        if (!openUrl(context, uri)) {
            // open failed so open the web url
            uri = new String(new byte[]{}).concat(appUrl);
            openUrl(context, uri);
        }

        // kill process to force reinstall
        if (exitOnOpen) {
            system.Terminate.terminate(context, false, "IntentManager" + "openMarket");
        }
    }
}
