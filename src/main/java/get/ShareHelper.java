/*
 * Starts the system share chooser for one or more media items, converting each item URI to the
 * app's content provider URI first. Single items go through shareUri with the item's own MIME
 * type; several items are sent together under a wildcard type with read permission. An empty array
 * is rejected with an exception.
 */
package get;

import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ShareCompat;

import app.storage.device.providers.MediaContentProvider;
import paramView3.ArrayUtils;
import base.AppContextHolder;
import base.AbsBaseActivity;
import media.MediaTypes;
import aUx.MediaItem;

public final class ShareHelper {

    /**
     * The URI is converted to a provider URI before sharing. Write access is granted as well when
     * the app itself holds write permission for the original URI.
     */
    public static void shareUri(
            AbsBaseActivity activity,
            Uri uri,
            MediaTypes.MediaType source) {
        Uri mediaUri = MediaContentProvider.toMediaUri(activity.getAppContextHolder(), uri);
        ShareCompat.IntentBuilder share = ShareCompat.IntentBuilder.from(activity)
                .setType(source.mimeType)
                .setStream(mediaUri);

        Intent intent = share.getIntent();
        // The permission check uses the original URI, not the converted provider URI.
        if (RectF.PermissionHelper.hasUriPermission(activity, uri)) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        share.startChooser();
    }

    public static void shareItem(
            AbsBaseActivity activity,
            MediaItem item) {
        shareUri(activity, item.uri, item.type);
    }

    public static void shareItems(
            AbsBaseActivity activity,
            MediaItem[] items) {
        if (ArrayUtils.isEmpty(items)) {
            throw new IllegalArgumentException("Empty list of elements to share.");
        } else if (items.length == 1) {
            MediaItem singleItem = items[0];
            shareUri(activity, singleItem.uri, singleItem.type);
            return;
        }

        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder
                .from(activity)
                .setType("*/*");

        final AppContextHolder context = activity.getAppContextHolder();
        for (MediaItem element : items) {
            final Uri mediaUri = MediaContentProvider.toMediaUri(context, element.uri);
            builder.addStream(mediaUri);
        }

        Intent shareIntent = builder.getIntent();
        // Only read access is granted on this path, unlike the single-item path.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.startChooser();
    }
}
