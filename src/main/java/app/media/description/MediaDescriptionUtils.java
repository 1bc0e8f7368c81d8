/*
 * Static pass-through that reads the media URI of a MediaDescription, which is null when none was
 * set.
 */
package app.media.description;

import android.media.MediaDescription;
import android.net.Uri;

public final class MediaDescriptionUtils {
    public static Uri getUri(MediaDescription mediaDescription) {
        return mediaDescription.getMediaUri();
    }
}
