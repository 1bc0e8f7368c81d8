/*
 * Builds a media descriptor from a content Uri by reading its id and orientation through a media
 * cursor and classifying its type, falling back to a plain image entry when that lookup yields
 * nothing or throws. Instances are mutable holders with public fields. reset restores the same
 * defaults the constructor sets. copy and copyFrom carry over all seven fields, and a null source
 * means reset.
 */
package Import;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import Focus.RotationAngle;
import GETMODIFIERS.MediaUris;
import Parcel.MediaCursor;
import app.log.Logger;
import media.MediaTypes;

/**
 * Media item descriptor object.
 */
public class MediaItem
{
	public Uri uri;
	/**
	 * A value of -1 means no media store id; the constructor, reset and the fallback path of
	 * fromUri all use it.
	 */
	public long mediaId;
	public String path;
	public Uri mediaStoreUri;
	public MediaType type;
	public RotationAngle rotation;
	public int state;			// any app state defined variable.

	public MediaItem()
	{
		mediaId = -1L;
		uri = null;
		path = "";
		mediaStoreUri = null;
		type = MediaType.TYPE_NONE;
		rotation = RotationAngle.A0;
		state = 0;
	}

	/**
	 * Returns null for a null Uri or one whose string form is empty; otherwise it prefers the
	 * queried entry and falls back to an image item whose path is the Uri string.
	 */
	public static MediaItem fromUri(final Context context, final Uri src_uri)
	{
		MediaItem info = null;
		if ((src_uri != null) && !TextUtils.isEmpty(src_uri.toString())) {
			info = query(context, src_uri);
			// query also returns null when it throws or the cursor has no rows, so every lookup
			// failure lands in this fallback.
			if (info == null) {
				info = new MediaItem();
				info.mediaId = -1;
				info.path = src_uri.toString();
				info.uri = src_uri;
				info.type = MediaType.TYPE_IMAGE;
				info.mediaStoreUri = null;
				info.rotation = RotationAngle.A0;
				info.state = 0;
			}
		}
		return info;
	}
	/* Creates media item from uri */
	public static MediaItem create(final Context context, final Uri uri)
	{
		return fromUri(context, uri);
	}

	/* copy from other */
	public void copyFrom(final MediaItem other)
	{
		// A null source clears this item rather than throwing.
		if (other == null) {
			reset();
		} else {
			mediaId = other.mediaId;
			uri = MediaUris.copyUri(other.uri);
			path = other.path;
			mediaStoreUri = MediaUris.copyUri(other.mediaStoreUri);
			type = other.type;
			rotation = other.rotation;
			state = other.state;
		}
	}

	/* reset state */
	public void reset()
	{
		mediaId = -1L;
		uri = null;
		path = "";
		mediaStoreUri = null;
		type = MediaType.TYPE_NONE;
		rotation = RotationAngle.A0;
		state = 0;
	}

	/* duplicate object */
	public MediaItem copy()
	{
		MediaItem other = new MediaItem();
		other.copyFrom(this);
		return other;
	}

	/* get information about Uri from content resolver (MediaStore) */
	private static MediaItem query(final Context context, final Uri uri)
	{
		MediaItem entry = null;
		MediaCursor mediacursor = null;
		try {
			mediacursor = new MediaCursor(context, uri);
			if (mediacursor.isValid() && mediacursor.getCount() > 0) {
				Cursor cursor = mediacursor.getCursor();
				if (cursor != null) {
					entry = new MediaItem();
					entry.mediaId = mediacursor.getLong(0);
					entry.path = uri.toString();
					entry.uri = uri;
					entry.state = 0;
					// orientation
					final int indexOrientation = cursor.getColumnIndex("orientation");
					// A missing column and an SQL NULL both give A0, so rows without orientation
					// data read as unrotated.
					entry.rotation = (indexOrientation >= 0) && !cursor.isNull(indexOrientation) ?
						RotationAngle.fromDegrees(cursor.getInt(indexOrientation)) : RotationAngle.A0;
					// get media type
					MediaTypes.MediaType media_info = MediaTypes.fromUri(context, uri);
					if (media_info != null) {
						int fmt = media_info.category;
						// Category 1 is GIF and 2 is video; any other format is treated as an
						// image.
						entry.type = fmt == 1 ? MediaType.TYPE_GIF : fmt == 2 ? MediaType.TYPE_VIDEO : MediaType.TYPE_IMAGE;
					} else {
						entry.type = MediaType.TYPE_IMAGE;
					}
					// This is computed last because it depends on both the type just chosen and
					// the id read from column 0.
					entry.mediaStoreUri = MediaUris.getMediaStoreUri(entry.type, entry.mediaId);
				}
			}
		} catch (Exception ex) {
			Logger.logError("MediaItem", "query", "Unexpected problem.", ex);
			entry = null;
		} finally {
			// The cursor is closed in finally, so it is released whether the row was read, skipped
			// or an exception occurred.
			if (mediacursor != null) {
				mediacursor.close();
			}
		}
		return entry;
	}
}
