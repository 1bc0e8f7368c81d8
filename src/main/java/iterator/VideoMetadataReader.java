package iterator;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.Logger;

import base.AppContextHolder;

import isInterface.DateUtils2;

import mitaFen.ObjectUtils;

/**
 * Builds video metadata with MediaMetadataRetriever, or returns null when the video cannot be read.
 */
final class VideoMetadataReader {

  /** ISO 6709 location as the retriever gives it, e.g. "+37.4219-122.0840/". */
  private static final Pattern LOCATION = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

  static MetadataReader.Metadata read(
      final AppContextHolder appContextHolder,
      Uri contentUri,
      int type,
      long fileSize) {

    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(appContextHolder.appContext, contentUri);

      final int orientation = ObjectUtils.toIntOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
      final int w = ObjectUtils.toIntOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
      final int h = ObjectUtils.toIntOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
      final long dateTime = DateUtils2.parseAnyDate(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE));
      final long duration = ObjectUtils.toLongOr(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0L);

      // Latitude and longitude, or null when the video has no location.
      double[] location = null;
      final String locationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
      if (locationStr != null) {
        final Matcher matcher = LOCATION.matcher(locationStr);
        if (matcher.find()) {
          location = new double[] {Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2))};
        }
      }

      return new MetadataReader.Metadata(type, fileSize, orientation, w, h, dateTime, location, duration, false, false, 0);
    } catch (Exception e) {
      Logger.logError("VideoMetadataReader", "read", "Unexpected problem.", e);
      return null;
    } finally {
      try {
        retriever.release();
      } catch (Exception ignored) {
      }
    }
  }
}
