package throws_;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import Focus.RotationAngle;

import LpT8.LocationTracker;

/**
 * Builds the EXIF values of a new capture, keyed by ExifInterface tag names.
 */
public final class MetadataBuilder
{
	private MetadataBuilder()
	{
	}

	/**
	 * Date and time of the capture, the user's artist and copyright and, with geotagging on, the
	 * last known location. The orientation tag is written only with withOrientation, for images
	 * stored in sensor orientation (rendered images come out upright).
	 */
	public static HashMap<String, String> buildMetadata(final Context context, final long timestamp, final boolean withOrientation, final RotationAngle rotation)
	{
		final HashMap<String, String> values = new HashMap<>();

		final String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).format(new Date(timestamp));
		values.put(ExifInterface.TAG_DATETIME, dateTime);
		values.put(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);

		if (withOrientation)
			values.put(ExifInterface.TAG_ORIENTATION, Integer.toString(toExifOrientation(rotation)));

		if (!TextUtils.isEmpty(ExifValues.artist))
			values.put(ExifInterface.TAG_ARTIST, ExifValues.artist);
		if (!TextUtils.isEmpty(ExifValues.copyright))
			values.put(ExifInterface.TAG_COPYRIGHT, ExifValues.copyright);

		final Location location = ExifValues.geoTagging ? LocationTracker.consumeLocation() : null;
		if (location != null)
		{
			final double latitude = location.getLatitude();
			final double longitude = location.getLongitude();
			values.put(ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
			values.put(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? ExifInterface.LATITUDE_SOUTH : ExifInterface.LATITUDE_NORTH);
			values.put(ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
			values.put(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? ExifInterface.LONGITUDE_WEST : ExifInterface.LONGITUDE_EAST);
		}

		return values;
	}

	private static int toExifOrientation(final RotationAngle rotation)
	{
		switch (((rotation.degrees % 360) + 360) % 360)
		{
			case 90:
				return ExifInterface.ORIENTATION_ROTATE_90;
			case 180:
				return ExifInterface.ORIENTATION_ROTATE_180;
			case 270:
				return ExifInterface.ORIENTATION_ROTATE_270;
			default:
				return ExifInterface.ORIENTATION_NORMAL;
		}
	}

	/**
	 * Degrees as the EXIF rational triple "deg/1,min/1,sec/1000", without the sign.
	 */
	private static String toRational(final double degrees)
	{
		final String[] parts = Location.convert(Math.abs(degrees), Location.FORMAT_SECONDS).split(":");
		final long seconds = Math.round(Double.parseDouble(parts[2].replace(',', '.')) * 1000);
		return parts[0] + "/1," + parts[1] + "/1," + seconds + "/1000";
	}
}
