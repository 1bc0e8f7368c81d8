/*
 * Builds image Metadata from the EXIF tags that ExifReader returns, and returns null when no EXIF
 * can be read. It collects rotation, pixel size, date with subseconds, camera make and model,
 * aperture, focal length, exposure, ISO and GPS position. Numeric tags that are missing read as
 * NaN and become null, while video-only fields are fixed at zero or false.
 */
package iterator;

import Math.ExifReader;

import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import base.AppContextHolder;

import isInterface.DateUtils2;

final class ExifMetadataReader {

  /**
   * type and fileSize pass through unchanged; fileSize is -1 when MetadataReader could not read a
   * size.
   */
  static MetadataReader.Metadata create(
      final AppContextHolder appContextHolder,
      Uri contentUri,
      int type,
      long fileSize) {

    ExifInterface exif = ExifReader.readExif(appContextHolder, contentUri);
    if (exif == null) {
      return null;
    }

    // A missing Orientation tag counts as unrotated, 0 degrees.
    final int orientation = exif.getRotationDegrees();

    // A missing width or length reads as 0, which makes Metadata store null dimensions.
    final int w = exif.getAttributeInt("ImageWidth", 0);
    final int h = exif.getAttributeInt("ImageLength", 0);

    // Both strings are passed as read and may be null when the tags are absent.
    final long dateTime = DateUtils2.parseDateWithOffset(
      exif.getAttribute("DateTime"),
      exif.getAttribute("SubSecTime")
    );

    final String model = exif.getAttribute("Model");
    final String make = exif.getAttribute("Make");

    // NaN is the default so a missing tag can be told apart from a real 0.
    final double fNumber = exif.getAttributeDouble("FNumber", Double.NaN);
    final double focalLengthValue = exif.getAttributeDouble("FocalLength", Double.NaN);

    final String exposureTime = exif.getAttribute("ExposureTime");
    final String iso = exif.getAttribute("PhotographicSensitivity");

    // Latitude and longitude, or null when the image has no GPS tags.
    final double[] location = exif.getLatLong();

    // FNumber 2.8 stays 2.8, while a missing FNumber becomes null.
    Double fNumberOrNull = Double.isNaN(fNumber) ? null : fNumber;
    Double focalLengthOrNull = !Double.isNaN(focalLengthValue) ? focalLengthValue : null;
    // Duration, HDR and panorama have no EXIF source here and keep fixed defaults.
    long duration = 0;
    boolean isHdr = false;
    boolean isPanorama = false;

    // The last two arguments are extraFlags 0, then title null, in the constructor's order.
    return new MetadataReader.Metadata(type,
                                       fileSize,
                                       orientation,
                                       w,
                                       h,
                                       dateTime,
                                       model,
                                       make,
                                       fNumberOrNull,
                                       focalLengthOrNull,
                                       exposureTime,
                                       iso,
                                       location,
                                       duration,
                                       isHdr,
                                       isPanorama,
                                       0,
                                       null
    );
  }
}
