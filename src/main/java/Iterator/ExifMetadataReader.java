package iterator;

import Math.ExifReader;

import alpha.OrientationUtils;

import android.net.Uri;

import app.data.exif.ExifData;

import base.AppContextHolder;

import isInterface.DateUtils2;

/**
 * Builds image metadata from EXIF tags, or returns null when no EXIF data can be read.
 */
final class ExifMetadataReader {

  static MetadataReader.Metadata create(
      final AppContextHolder appContextHolder,
      Uri contentUri,
      int type,
      long fileSize) {

    ExifData exif = ExifReader.readExif(appContextHolder, contentUri);
    if (exif == null) {
      return null;
    }

    // A missing Orientation tag defaults to 1, the EXIF value for an unrotated image.
    final int orientation = OrientationUtils.toDegrees(
      exif.getInt("Orientation", 1)
    );

    // A missing size becomes 0, which makes Metadata store null dimensions.
    final int w = exif.getInt("ImageWidth", 0);
    final int h = exif.getInt("ImageLength", 0);

    final long taken_time = DateUtils2.parseDateTime(
      exif.getString("DateTime"),
      exif.getString("SubSecTime")
    );

    final String model = exif.getString("Model");
    final String make = exif.getString("Make");

    final double fNumber = exif.getDouble("FNumber", Double.NaN);
    final double fl = exif.getDouble("FocalLength", Double.NaN);

    final String exposureTime = exif.getString("ExposureTime");
    final String iso = exif.getString("PhotographicSensitivity");

    final double[] subAreaArray = exif.getSubjectArea();

    // NaN marks an absent tag and becomes null, so callers can tell a missing value from zero.
    Double fn = Double.isNaN(fNumber) ? null : fNumber;
    Double f = !Double.isNaN(fl) ? fl : null;
    // EXIF gives no duration, HDR or panorama flags here. The title is null and the extra flags
    // are 0.
    long duration = 0;
    boolean isHdr = false;
    boolean isPanorama = false;

    return new MetadataReader.Metadata(type,
                                       fileSize,
                                       orientation,
                                       w,
                                       h,
                                       taken_time,
                                       model,
                                       make,
                                       fn,
                                       f,
                                       exposureTime,
                                       iso,
                                       subAreaArray,
                                       duration,
                                       isHdr,
                                       isPanorama,
                                       0,
                                       null
    );
  }
}
