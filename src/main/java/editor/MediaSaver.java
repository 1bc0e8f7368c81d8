package editor;

import android.content.Context;
import android.net.Uri;

/**
 * Keeps the URI of a capture that completed while the activity was paused.
 */
public final class MediaSaver {
    private static volatile Uri savedUri;

    public static void saveUri(final Context context, final Uri uri) {
        savedUri = uri;
    }
}
