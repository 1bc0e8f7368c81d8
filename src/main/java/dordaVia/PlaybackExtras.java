/*
 * Exposes the extras bundle carried by a media playback state.
 */
package dordaVia;

import android.media.session.PlaybackState;
import android.os.Bundle;

public final class PlaybackExtras {

    public static Bundle getExtras(PlaybackState state) {
        return state.getExtras();
    }
}
