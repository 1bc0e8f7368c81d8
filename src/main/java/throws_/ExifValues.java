package throws_;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import Focus.RotationAngle;

import app.log.Logger;

import util.FileCloser;

/**
 * The EXIF values the user sets (geotagging, artist, copyright) and the EXIF orientation and
 * location readings.
 */
public final class ExifValues
{
	/** Whether captures are tagged with the current location. */
	public static boolean geoTagging;
	public static String artist;
	public static String copyright;

	private ExifValues()
	{
	}

	/**
	 * Trims the text and drops control characters; null gives "".
	 */
	public static String sanitize(final String value)
	{
		return (value == null) ? "" : value.replaceAll("\\p{Cntrl}", "").trim();
	}

	/**
	 * EXIF orientation 3, 6 and 8 give 180, 90 and 270 degrees; any other or unreadable value
	 * gives 0.
	 */
	public static int parseOrientation(final String value)
	{
		try
		{
			switch (Integer.parseInt(value.trim()))
			{
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * The rotation the EXIF orientation of the image asks for; A0 when it can't be read.
	 */
	public static RotationAngle readOrientation(final Context context, final Uri uri)
	{
		InputStream stream = null;
		try
		{
			stream = context.getContentResolver().openInputStream(uri);
			return RotationAngle.fromDegrees(new ExifInterface(stream).getRotationDegrees());
		}
		catch (Exception e)
		{
			Logger.logError("ExifValues", "readOrientation", "Failed to read the EXIF orientation.", e);
			return RotationAngle.A0;
		}
		finally
		{
			FileCloser.closeQuietly(stream);
		}
	}

	/**
	 * Index 0 holds the coordinates text and index 1 the address; either is null when unknown.
	 * The values are EXIF GPS rationals ("deg/1,min/1,sec/100") or decimal degrees.
	 */
	public static String[] getLocationTexts(final Context context, final String latitude, final String longitude)
	{
		final String[] texts = new String[2];
		try
		{
			if (latitude == null || longitude == null)
				return texts;
			final double lat = toDegrees(latitude);
			final double lon = toDegrees(longitude);
			texts[0] = String.format(Locale.ENGLISH, "%.5f / %.5f", lat, lon);
			if (Geocoder.isPresent())
			{
				final List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
				if (addresses != null && !addresses.isEmpty())
					texts[1] = addresses.get(0).getAddressLine(0);
			}
		}
		catch (Exception e)
		{
			Logger.logError("ExifValues", "getLocationTexts", "Failed to resolve the location.", e);
		}
		return texts;
	}

	private static double toDegrees(final String value)
	{
		if (!value.contains("/"))
			return Double.parseDouble(value.trim());
		final String[] parts = value.split(",");
		double result = 0;
		double scale = 1;
		for (final String part : parts)
		{
			final String[] fraction = part.trim().split("/");
			result += Double.parseDouble(fraction[0]) / Double.parseDouble(fraction[1]) / scale;
			scale *= 60;
		}
		return result;
	}
}
