/*
 * Static helpers on an ExoPlayer MediaSource: getTimeline returns null and isSupported returns
 * true for any source.
 */
package playback;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

public final class MediaSourceHelper {
  public static Timeline getTimeline(MediaSource mediaSource) {
    return null;
  }

  public static boolean isSupported(MediaSource mediaSource) {
    return true;
  }
}
