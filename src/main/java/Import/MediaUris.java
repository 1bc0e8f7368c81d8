package Import;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class MediaUris {

    /**
     * False for a null or empty URI; otherwise true only when the MIME type starts with "video/",
     * ignoring case.
     */
    public static boolean isVideoUri(Context context, Uri uri) {
        final boolean isEmpty = uri == null || TextUtils.isEmpty(uri.toString());
        if (isEmpty) { return false; }
        StorageEntry fileToCheck = new StorageEntry(context, uri.toString());
        String mimeType = fileToCheck.getMimeType();
        return mimeType.toLowerCase(Locale.ENGLISH).startsWith("video/");
    }
}
