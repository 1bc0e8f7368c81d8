package files;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.activity.result.IntentSenderRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import aUx.MediaItem;
import base.AbsBaseActivity;
import mediastore.MediaStoreUris;
import storage.DocumentQueries;

/**
 * Deletes media on Lollipop and later. From Android 11 on, MediaStore items go through the
 * system's own delete confirmation, launched with the activity's IntentSender launcher.
 */
public final class DocumentDeleter {

    /**
     * @return true when the system confirmation was launched, so no own confirmation is needed.
     */
    public static boolean tryRequestDelete(final AbsBaseActivity activity, final MediaItem[] items) {
        final List<Uri> uris = new ArrayList<>(items.length);
        for (final MediaItem item : items) {
            uris.add(item.uri);
        }
        return requestDelete(activity, uris);
    }

    /**
     * @return true when the system confirmation was launched, so no own confirmation is needed.
     */
    public static boolean tryRequestDeleteForUri(final AbsBaseActivity activity, final Uri uri) {
        return requestDelete(activity, Collections.singletonList(uri));
    }

    private static boolean requestDelete(final AbsBaseActivity activity, final List<Uri> uris) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        for (final Uri uri : uris) {
            if (!MediaStoreUris.isMediaUri(uri)) {
                return false;
            }
        }
        final PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(), uris);
        activity.resultCallback.launch(new IntentSenderRequest.Builder(request).build());
        return true;
    }

    public static void delete(final AbsBaseActivity activity, final Uri uri) {
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            DocumentQueries.deleteDocument(activity, uri);
        } else {
            activity.getContentResolver().delete(uri, null, null);
        }
    }

    public static void deleteItems(final AbsBaseActivity activity, final MediaItem[] items) {
        final ContentResolver resolver = activity.getContentResolver();
        for (final MediaItem item : items) {
            resolver.delete(item.uri, null, null);
        }
    }
}
