/*
 * Gathers media metadata for a content Uri. read first asks the media store cursor for the file
 * size, keeping -1 when it is unknown. It then dispatches on type: 0 goes to the EXIF reader, 2 to
 * VideoMetadataReader, and any other value returns null. Metadata holds the result with final
 * fields; its constructor derives plain and rotated dimensions and turns empty make and model
 * strings into null.
 */
package iterator;

import Parcel.MediaCursor;

import android.net.Uri;
import android.provider.MediaStore;

import base.AppContextHolder;

import get.Dimensions;

import app.log.Logger;

import mitaFen.ObjectUtils;

import IsfinaL.StringUtils;

public final class MetadataReader {

  /**
   * Fields are final, but location is the caller's array, not a copy.
   */
  public static final class Metadata {
    /**
     * The type code given to read; only 0 and 2 lead to a Metadata.
     */
    public final int type;
    /**
     * -1 when the media store gave no usable size.
     */
    public final long fileSize;
    /**
     * Rotation in degrees; only 90 and 270 swap the rotated dimensions.
     */
    public final int orientation;
    /**
     * Null unless both width and height are positive.
     */
    public final Dimensions dimensions;
    /**
     * Same instance as dimensions unless orientation is 90 or 270.
     */
    public final Dimensions rotatedDimensions;
    public final long dateTime;
    public final String model;
    public final String make;
    /**
     * fNumber and focalLength are null when the tag was missing, never NaN, when built by the EXIF
     * reader.
     */
    public final Double fNumber;
    public final Double focalLength;
    public final String exposureTime;
    public final String iso;
    public final double[] location;
    public final long duration;

    public final boolean isHdr;
    public final boolean isPanorama;
    public final String title;
    public final int extraFlags;

    Metadata(final int type,
             final long fileSize,
             final int orientation,
             final int w,
             final int h,
             final long dateTime,
             final String model,
             final String make,
             final Double fNumber,
             final Double focalLength,
             final String exposureTime,
             final String iso,
             final double[] location,
             final long duration,
             final boolean isHdr,
             final boolean isPanorama,
             final int extraFlags,
             final String title) {
      this.type = type;
      this.fileSize = fileSize;
      this.orientation = orientation;
      this.dateTime = dateTime;
      this.extraFlags = extraFlags;
      // A single non-positive side drops both fields: 4000 by 0 gives null dimensions and null
      // rotated dimensions.
      if (w > 0 && h > 0) {
        dimensions = new Dimensions(w, h);
        // 4000 by 3000 at 90 degrees gives rotated 3000 by 4000, while 180 keeps 4000 by 3000.
        if (orientation == 90 || orientation == 270) {
          rotatedDimensions = new Dimensions(dimensions.getHeight(), dimensions.getWidth());
        } else {
          rotatedDimensions = dimensions;
        }
      } else {
        dimensions = null;
        rotatedDimensions = null;
      }
      this.model = StringUtils.nullIfEmpty(model);
      this.make = StringUtils.nullIfEmpty(make);
      this.fNumber = fNumber;
      this.focalLength = focalLength;
      this.exposureTime = exposureTime;
      this.iso = iso;
      this.location = location;
      this.duration = duration;
      this.isHdr = isHdr;
      this.isPanorama = isPanorama;
      this.title = title;
    }

    /**
     * For callers without camera data: make, model, exposure, aperture, focal length, ISO and
     * title all stay null.
     */
    Metadata(final int type,
             final long fileSize,
             final int orientation,
             final int w,
             final int h,
             final long dateTime,
             final double[] location,
             final long duration,
             final boolean isHdr,
             final boolean isPanorama,
             final int extraFlags) {
      this(type,
           fileSize,
           orientation,
           w,
           h,
           dateTime,
           null,
           null,
           null,
           null,
           null,
           null,
           location,
           duration,
           isHdr,
           isPanorama,
           extraFlags,
           null
      );
    }

    @Override
    public String toString() {
      // Includes only type and size, not the other fields.
      return "Type: " + type + ", Size(bytes) " + fileSize;
    }
  }

  public static Metadata read(AppContextHolder appContextHolder, Uri contentUri, int type) {
    // Stays -1 when the cursor is invalid, the size column is empty or unparseable, or any
    // exception occurs.
    long fileSize = -1L;

    MediaCursor media = null;
    try {
      media = new MediaCursor(appContextHolder.appContext, contentUri);
      if (media.isValid()) {
        String fileSizeStr = media.getString(MediaStore.MediaColumns.SIZE, null);
        if (!StringUtils.isEmpty(fileSizeStr)) {
          fileSize = ObjectUtils.toLongOr(fileSizeStr, -1L);
        }
      }
    } catch (Exception e) {
      Logger.logError("MetadataReader",
                      "read",
                      "Unexpected problem.",
                      e
      );
    } finally {
      // Closed in finally on both success and failure, before the type-specific reader opens the
      // Uri again.
      if (media != null) {
        media.close();
      }
    }
    if (type == 0) {
      return ExifMetadataReader.create(appContextHolder, contentUri, type, fileSize);
    } else if (type == 2) {
      return VideoMetadataReader.read(appContextHolder, contentUri, type, fileSize);
    }
    // Any type other than 0 or 2 yields null without reading metadata.
    return null;
  }

}
