/*
 * Static pass-through that sets a media URI on a MediaDescription.Builder and returns the builder
 * for chaining.
 */
package app.media.description;

import android.media.MediaDescription;
import android.net.Uri;

public final class MediaDescriptionBuilders {
    public static MediaDescription.Builder setUri(MediaDescription.Builder builder, Uri mediaUri) {
        return builder.setMediaUri(mediaUri);
    }
}
