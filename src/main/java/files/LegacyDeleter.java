package files;

import android.content.ContentResolver;
import android.net.Uri;

import aUx.MediaItem;
import base.AbsBaseActivity;

/**
 * Deletes media through the content resolver, for versions before Lollipop.
 */
public final class LegacyDeleter {

    public static void delete(final AbsBaseActivity activity, final Uri uri) {
        activity.getContentResolver().delete(uri, null, null);
    }

    public static void deleteItems(final AbsBaseActivity activity, final MediaItem[] items) {
        final ContentResolver resolver = activity.getContentResolver();
        for (final MediaItem item : items) {
            resolver.delete(item.uri, null, null);
        }
    }
}
