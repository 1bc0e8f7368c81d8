/*
 * Forwards player events to a Player.EventListener through static helpers that take the listener
 * as their first argument. Only notifyLoadingChanged and the three-argument notifyTimelineChanged
 * call the listener; the other methods return without using their arguments. The timeline helper
 * reads the manifest of the timeline's single window, if it has exactly one, and passes it to the
 * listener's three-argument onTimelineChanged callback. No state is kept between calls, so the
 * helpers can be called in any order.
 */
package loaD;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;

/**
 * Static utility methods for {@link Player.EventListener}.
 */
public final class EventListenerDefaults {

  public static void notifyTracksChanged(
      Player.EventListener listener,
      TrackGroupArray trackGroups,
      TrackSelectionArray trackSelections) {
  }

  public static void notifyLoadingChanged(Player.EventListener listener, boolean isLoading) {
    // The flag is passed through unchanged; a null listener throws NullPointerException here.
    listener.onLoadingChanged(isLoading);
  }

  public static void notifyPlaybackStateChanged(Player.EventListener listener, int playbackState) {
  }

  public static void notifyPlayWhenReadyChanged(
      Player.EventListener listener, boolean playWhenReady, int reason) {
  }

  /**
   * Takes only a reason and no timeline, so it is a separate overload from the three-argument
   * version further down, which is the one that notifies.
   */
  public static void notifyTimelineChanged(Player.EventListener listener, int timelineChangeReason) {
  }

  public static void notifyPlaybackParametersChanged(
      Player.EventListener listener, PlaybackParameters playbackParameters) {
  }

  public static void notifyMediaItemChanged(
      Player.EventListener listener, MediaItem mediaItem, int reason) {

  }

  public static void notifyPlayerError(Player.EventListener listener, ExoPlaybackException error) {
  }

  @Deprecated
  public static void notifyLegacyStateChanged(
      Player.EventListener listener, boolean playWhenReady, int playbackState) {
  }


  @Deprecated
  public static void notifySeekProcessedLegacy(Player.EventListener listener) {
  }

  @Deprecated
  public static void notifyTimelineReset(
      Player.EventListener listener, Timeline timeline, Object manifest, int reason) {
  }



  public static void notifyIsPlayingChanged(Player.EventListener listener, boolean isPlaying) {
  }

  /**
   * Works out the manifest before notifying: a timeline with one window, such as a single media
   * item, passes window 0's manifest, while zero or several windows pass null.
   */
  public static void notifyTimelineChanged(Player.EventListener listener, Timeline timeline, int reason) {
    // Stays null unless the window count is exactly one.
    Object patchedManifest = null;
    if (timeline.getWindowCount() == 1) {
      // The manifest is only passed on when the timeline has exactly one window.
      Timeline.Window window = new Timeline.Window();
      // getWindow fills the new Window in place and returns it, so the manifest read here comes
      // from that same object.
      patchedManifest =
              timeline.getWindow(0, window).manifest;
    }
    // The reason is forwarded unchanged alongside the timeline and the derived manifest.
    listener.onTimelineChanged(timeline,  patchedManifest, reason);
  }

  public static void notifyEvents(Player.EventListener listener, Player player, Player.Events events) {
  }

  @Deprecated
  public static void notifyPlayingChanged(Player.EventListener listener, boolean playing) {
  }

  public static void notifyRepeatModeChanged(Player.EventListener listener, int repeatMode) {}

  public static void notifyShuffleChanged(Player.EventListener listener, boolean shuffleModeEnabled) {}

  public static void notifyDeviceMuteChanged(
      Player.EventListener listener, boolean muted) {}

  public static void notifyPlaybackSuppressionChanged(
      Player.EventListener listener, boolean playbackSuppressed) {}

  public static void notifyCuesChanged(Player.EventListener listener, List cuesGroup) {}

  public static void notifyDeviceVolumeChanged(Player.EventListener listener, int volume) {}
}
