/*
 * Shows a dialog of details for one media item: date, duration, camera and exposure data,
 * resolution, location, file size and path. onStart launches a worker thread that reads the media
 * store row and the file's metadata; each show step turns one part into text and posts it through
 * setInfoRow to a handler on the main looper, which fills or hides the matching row. Codes are 0
 * to dismiss, 1 to fill a row, 2 to hide it, 3 to hide the progress view. Valid coordinates also
 * start a GeoResolver whose callback writes an address over them, and tapping the location row
 * opens them through a view intent.
 */
package get;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import Parcel.MediaCursor;
import end.BitmapHelper;
import base.AbsBaseActivity;
import base.AppContextHolder;
import isInterface.DateUtils2;
import iterator.MetadataReader;
import app.log.Logger;
import app.log.LogMessage;
import media.MediaTypes;
import storage.StorageUtils;
import IsfinaL.StringUtils;
import mitaFen.ObjectUtils;

import com.elnedor.cp.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Extended info panel for medias.
 */
public final
class MediaDetailsDialog
		extends AppCompatDialog
		implements Handler.Callback,
		GeoResolver.GeoListener,
		View.OnClickListener {

	private final Uri uri;
	private final AppContextHolder appInfo;
	/**
	 * Bound to the main looper with this dialog as callback, so messages posted from the loader
	 * thread touch views only on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	private GeoResolver geoTask;
	/**
	 * Five-decimal coordinate strings written by showLocation and read by onClick to build the geo
	 * URI; null until a valid location is found.
	 */
	private String latitudeText, longitudeText;

	/* --------------------------------------------- */

	public MediaDetailsDialog(final AbsBaseActivity appInfo, final Uri uri) {
		super(appInfo, R.style.Theme_Dialog_Info);

		this.uri = uri;
		this.appInfo = (appInfo.getAppContextHolder());
		this.geoTask = null;

		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	/* --------------------------------------------- */

	private void onNavigateClick(final View view) {
		dismiss();
	}

	/* --------------------------------------------- */

	private void loadMetaData() {
		final LogMessage logMessage = new LogMessage("MediaDetailsDialog", "loadMetaData");

		MediaCursor cursor = null;
		try {
			cursor = (new MediaCursor(appInfo.appContext, uri));
			// No row for the URI: code 0 dismisses the dialog.
			if (!cursor.hasContent()) {
				handler.sendEmptyMessage(0);    // finish (no content)
				return;
			}

			final String type = cursor.getString("mime_type", null);
			final MediaTypes.MediaType filetype = (MediaTypes.fromMimeType(type));
			// A MIME type that MediaTypes does not map also dismisses the dialog instead of
			// showing partial data.
			if (filetype == null) {
				handler.sendEmptyMessage(0);    // finish (not compatible)
				return;
			}

			final MetadataReader.Metadata metadata = MetadataReader.read(appInfo, uri, filetype.category);
			// Each step posts its own row message; the steps taking metadata check it for null and
			// fall back to cursor columns or hide their row.
			showDate(cursor, filetype, metadata);
			showDuration(cursor, filetype, metadata);
			showCameraInfo(filetype, metadata);
			showMedia(cursor, filetype, metadata);
			showLocation(filetype, metadata);
			showFileInfo(cursor, filetype);

			// Hiding the progress view is queued 350 ms after the row messages, which were posted
			// without delay.
			handler.sendEmptyMessageDelayed(3, 350L);       // displays the UI

		} catch (final Exception ex) {
			Logger.logError("MediaDetailsDialog", "loadMetaData", "Unexpected problem.", ex);
			// On failure the progress view is still hidden so the dialog does not stay in its
			// loading state.
			handler.sendEmptyMessage(3);
		} finally {
			if (cursor != null)
				cursor.close();
			logMessage.getWeight();
		}
	}

	/* --------------------------------------------- */

	private static void runLoad(final WeakReference<MediaDetailsDialog> reference) {
		// The thread holds only a weak reference, so a collected dialog is skipped; once resolved
		// here it stays reachable until loading ends.
		final MediaDetailsDialog dialog = (reference.get());
		if (dialog != null)
			dialog.loadMetaData();
	}

	/* --------------------------------------------- */

	private void showFileInfo(final MediaCursor cursor, final MediaTypes.MediaType filetype) {
		String sizeText, pathLabel, pathText, contentName;

		// SIZE & PATH

		sizeText = cursor.getString("_size", null);
		// A blank size adds no line; otherwise the byte count, or 0 if it does not parse, is
		// formatted and ends with a newline.
		sizeText = (StringUtils.isBlank(sizeText)) ? "" : Formatter.formatFileSize(getContext(), ObjectUtils.toLongOr(sizeText, 0L)) + "\n";

		pathLabel = "";
		pathText = cursor.getString("_data", null);
		pathText = (StringUtils.isBlank(pathText)) ? "" : pathText + "\n";
		contentName = (MediaCursor.getVolumeName(cursor));

		// A label line is added only for a volume name StorageUtils recognizes; empty or unknown
		// names add nothing.
		if (!TextUtils.isEmpty(contentName)) {
			// Custom label?
			pathLabel = (StorageUtils.isKnownVolume(contentName)) ? StorageUtils.getVolumeLabel(appInfo, contentName) + "\n" : "";
		}

		// FILE NAME (looked up, but not displayed)

		final String name = cursor.getString("_display_name", "");
		if (StringUtils.isBlank(name)) {
			final String title = cursor.getString("title", null);
			if (!StringUtils.isBlank(title))
				title.endsWith(filetype.extension);
		}

		// Size, volume label and path become separate lines; if all are empty the row is hidden.
		setInfoRow(R.id.info_file, R.id.info_file_value, sizeText + pathLabel + pathText);
	}

	/* --------------------------------------------- */

	private static String formatCaptureInfo(final AppContextHolder appInfo, final MetadataReader.Metadata metadata) {
		String result = null;
		try {
			final Locale locale = (Locale.getDefault());
			// When StringUtils.isRtl() is true each unit moves to the other side of its number,
			// e.g. 1.8/ƒ instead of ƒ/1.8.
			final boolean commaDecimal = (StringUtils.isRtl());

			// Each present field gets three leading spaces and the result is trimmed; in an
			// English locale aperture 1.8, focal length 4.25 and ISO 100 give "ƒ/1.8   4.25mm
			// ISO100". Null is returned if anything throws.
			final StringBuilder builder = (new StringBuilder());

			// APERTURE
			if (metadata.fNumber != null) {
				final float value = (metadata.fNumber.floatValue());
				builder.append("   ");
				builder.append((commaDecimal) ?
						String.format(locale, "%.1f/\u0192", value) :
						String.format(locale, "\u0192/%.1f", value));
			}

			// FOCAL LENGTH
			if (metadata.focalLength != null) {
				final float value = (metadata.focalLength.floatValue());
				builder.append("   ");
				builder.append((commaDecimal) ?
						String.format(locale, "%s%.2f", "mm", value) :
						String.format(locale, "%.2f%s", value, "mm"));
			}

			// EXPOSURE TIME
			if (!StringUtils.isBlank(metadata.exposureTime)) {
				// Text that does not parse becomes 0 here; the ISO value below falls back the same
				// way.
				final double value = ObjectUtils.toDoubleOr(metadata.exposureTime, 0.);
				builder.append("   ");
				builder.append(DateUtils2.formatFraction(value, "s", locale, commaDecimal));
			}

			// ISO
			if (!StringUtils.isBlank(metadata.iso)) {
				final int value = ObjectUtils.toIntOr(metadata.iso, 0);
				builder.append("   ");
				builder.append((commaDecimal) ?
						String.format(locale, "%d%s", value, "ISO") :
						String.format(locale, "%s%d", "ISO", value));
			}

			result = (builder.toString().trim());

		} catch (final Exception ex) {
			Logger.logError("MediaDetailsDialog", "getFormattedCapture", "Failed to get capture metadata.", ex);
		}
		return (result);
	}

	/* --------------------------------------------- */

	private void showDuration(final MediaCursor cursor, final MediaTypes.MediaType filetype, final MetadataReader.Metadata metadata) {
		String durationText = null;
		// Only category 2, treated as video elsewhere in this class, gets a duration; other types
		// hide the row.
		if (filetype.category == 2) {
			long duration = 0L;
			long millis = ((metadata != null) ? metadata.duration : 0L);
			// The metadata duration wins; the cursor's duration column is read only when that is
			// missing or not positive.
			if (millis <= 0L)
				millis = cursor.getLong("duration", duration);
			if (millis > 0L)
				durationText = TimeFormatter.formatDuration(getContext(), (500L + millis));
		}
		setInfoRow(R.id.info_duration, R.id.info_duration_value, durationText);
	}

	/* --------------------------------------------- */

	private void showCameraInfo(final MediaTypes.MediaType filetype, final MetadataReader.Metadata metadata) {
		// CAMERA INFO
		String mainInfo = "";
		if (metadata != null) {
			String make = "", model = "";
			if (!StringUtils.isBlank(metadata.make))
				make = metadata.make.trim();
			if (!StringUtils.isBlank(metadata.model))
				model = metadata.model.trim();
			mainInfo = model;
			// Make is kept only when it differs from the model ignoring case: make "A" and model
			// "B" give "A   B", equal values give the model alone.
			if (make.compareToIgnoreCase(model) != 0)
				mainInfo = ((make + "   " + model).trim());
		}

		// PHOTO INFO
		if (metadata != null && filetype.category == 0) {
			// Capture settings apply only to category 0 (pictures) and go on a line below the
			// camera name; with null metadata the row ends up hidden.
			final String value = formatCaptureInfo(appInfo, metadata);
			if (!StringUtils.isBlank(value)) {
				if (!StringUtils.isBlank(mainInfo))
					mainInfo += "\n";
				mainInfo += (value);
			}
		}
		setInfoRow(R.id.info_camera, R.id.info_camera_value, mainInfo.trim());
	}

	/* --------------------------------------------- */

	private void startMetadataLoad() {
		final View view = findViewById(R.id.content);
		// Without the inflated content there is nothing to fill, so no load starts.
		if (view == null)
			return;

		final WeakReference<MediaDetailsDialog> reference = (new WeakReference<MediaDetailsDialog>(this));
		final Runnable runnable = (() -> runLoad(reference));
		final Thread thread = (new Thread(runnable));
		thread.setName("MediaDetailsDialog".concat(".load"));
		thread.setPriority(Thread.NORM_PRIORITY - 1);
		thread.start();
	}

	/* --------------------------------------------- */

	private void showLocation(final MediaTypes.MediaType filetype, final MetadataReader.Metadata metadata) {
		double[] coordinates = null;
		String locationText = null;

		// Only categories 0 and 2 read coordinates; element 0 is latitude and element 1 longitude.
		if (filetype.category == 0 || filetype.category == 2)       // photos or video
			coordinates = (metadata == null) ? null : metadata.location;

		if (coordinates != null) {
			final double latitude = coordinates[0];
			final double longitude = coordinates[1];
			final boolean valid = (GeoResolver.hasCoordinates(latitude, longitude));
			if (valid) {
				final Locale locale = Locale.ENGLISH;
				// Locale.ENGLISH keeps a dot as separator whatever the device locale, e.g.
				// 48.858372 becomes "48.85837", since these strings also build the geo URI.
				latitudeText = (String.format(locale, "%.5f", latitude));
				longitudeText = (String.format(locale, "%.5f", longitude));
				locationText = (latitudeText.concat(" / ").concat(longitudeText));

				if (!StringUtils.isBlank(latitudeText) && !StringUtils.isBlank(longitudeText)) {
					// Started before the coordinates row message is posted; handleMessage
					// therefore fills that row only if onResolved has not already written an
					// address.
					geoTask = new GeoResolver(appInfo, latitude, longitude, this);
					geoTask.start();
				}
			}
		}

		setInfoRow(R.id.info_location, R.id.info_location_value, locationText);
	}

	/* --------------------------------------------- */

	private void showMedia(final MediaCursor cursor, final MediaTypes.MediaType filetype, final MetadataReader.Metadata metadata) {
		// MEDIA

		if (filetype == MediaTypes.PLACEHOLDER)
			return;

		// Placeholder types returned above without posting anything, so their media row keeps its
		// layout visibility.
		String mediaText = "";
		String typeLabel = (filetype == MediaTypes.DNG) ?
				"   " + MediaTypes.DNG.toString() :
				"";

		// Integer.MIN_VALUE marks a missing column, distinct from a stored 0.
		int width = cursor.getInt("width", Integer.MIN_VALUE);
		int height = cursor.getInt("height", Integer.MIN_VALUE);
		int orientation = 0;

		switch (filetype.category) {
			case 0: {    // pictures
				// Pictures lacking positive stored dimensions are measured from the file;
				// orientation comes from metadata unless missing, 0, 360 or MIN_VALUE, when the
				// cursor's orientation column is normalized through RotationAngle instead.
				if (width <= 0 || height <= 0) {
					final ResolutionFormatter.Dimensions size = ImageFactory.loadImageSize(appInfo, uri);
					if (size != null) {
						width = size.width;
						height = size.height;
					}
				}
				if (metadata != null)
					orientation = metadata.orientation;
				if (metadata == null || orientation == 0 || orientation == 360 || orientation == Integer.MIN_VALUE)
					orientation = Focus.RotationAngle.fromDegrees(cursor.getInt("orientation", 0)).degrees;
				break;
			}
			case 2: {    // video
				// For video, metadata dimensions replace the cursor values and only metadata
				// supplies orientation.
				if (metadata != null && metadata.dimensions != null) {
					width = metadata.dimensions.getWidth();
					height = metadata.dimensions.getHeight();
				}
				if (metadata != null)
					orientation = metadata.orientation;
				break;
			}
		}

		if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE) {
			final String megapixels = ResolutionFormatter.format(appInfo, filetype, new ResolutionFormatter.Dimensions(width, height));
			// Sideways rotation swaps the displayed dimensions
			final boolean verticalOrientation = (orientation != 0 && orientation != 180);
			final String dimensions = (verticalOrientation) ?
					String.format(Locale.getDefault(), "%d%s%d", height, StringUtils.MULTIPLY_SIGN, width) :
					String.format(Locale.getDefault(), "%d%s%d", width, StringUtils.MULTIPLY_SIGN, height);
			// E.g. a 4000 by 3000 picture at orientation 90 shows the megapixel line, then 3000
			// and 4000 joined by MULTIPLY_SIGN.
			mediaText = megapixels + "\n" + dimensions;
		}

		// The DNG label follows after three spaces; if nothing else was found it alone remains
		// after trimming.
		setInfoRow(R.id.info_media, R.id.info_media_value, (mediaText + typeLabel).trim());
	}

	/* --------------------------------------------- */

	private void showDate(final MediaCursor cursor, final MediaTypes.MediaType filetype, final MetadataReader.Metadata metadata) {
		// DATE

		String dateText = "";
		long millis = ((metadata != null) ? metadata.dateTime : 0L);
		// Metadata time wins; the datetaken column is the fallback when it is absent or not
		// positive.
		if (millis <= 0L)
			millis = cursor.getLong("datetaken", 0L);

		if (millis > 0L) {
			dateText = DateUtils.formatDateTime(getContext(), millis, 20);
			if (!StringUtils.isBlank(dateText)) {
				// The time line is appended only when the date line is non-blank; with no usable
				// time the row is hidden.
				final String time = DateUtils.formatDateTime(getContext(), millis, 3);
				dateText = dateText.concat("\n").concat(time);
			}
		}

		setInfoRow(R.id.info_date, R.id.info_date_value, dateText.trim());
	}

	/* --------------------------------------------- */

	private void setInfoRow(final int labelId, final int valueId, final String value) {
		// Pooled message carrying both ids: arg1 locates the row, arg2 the value TextView inside
		// it.
		final Message message = (Message.obtain());
		message.arg1 = labelId;
		message.arg2 = valueId;
		if (StringUtils.isBlank(value))
			message.what = 2;           // hides the row
		else {
			message.what = 1;           // fill it
			message.obj = value;
		}
		handler.sendMessage(message);
	}

	/* -----------------------------------------------------
	 * Interface: Handler.Callback
	 * ----------------------------------------------------- */

	@Override
	public boolean handleMessage(final Message message) {
		final int what = (message.what);
		try {
			switch (what) {
				case 0: {           // finishes
					dismiss();
					break;
				}
				case 3: {
					// Skipped once the dialog is no longer showing, e.g. after a dismiss that
					// preceded this delayed message.
					if (isShowing()) {
						final View layout = findViewById(R.id.content);
						if (layout != null) {
							final View viewProgress = layout.findViewById(R.id.progress);
							viewProgress.setVisibility(View.GONE);
							layout.invalidate();
						}
					}
					break;
				}
				case 1:
				case 2: {
					final int labelId = message.arg1;
					final View layoutView = findViewById(labelId);
					// A missing row throws and is logged below, leaving other rows unaffected.
					if (layoutView == null)
						throw new Resources.NotFoundException("Missing target view: " + labelId);

					if (what == 2)
						layoutView.setVisibility(View.GONE);
					else {
						final TextView valueView = ((TextView) ViewCompat.requireViewById(layoutView, message.arg2));

						// Let's handle a special scenario
						if (labelId == R.id.info_location) {
							// The address from onResolved may already be there; coordinates fill
							// only an empty view so they never replace it.
							if (StringUtils.isBlank(valueView.getText()))
								valueView.setText((String) message.obj);
							// Listeners on both row and value let either tap reach the location
							// branch of onClick.
							layoutView.setOnClickListener(this);
							valueView.setOnClickListener(this);
						} else
							valueView.setText((String) message.obj);

						layoutView.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		} catch (final Exception ex) {
			Logger.logError("MediaDetailsDialog", "handleMessage", "Unexpected problem.", ex);
		}
		return (true);
	}

	/* -----------------------------------------------------
	 * Interface: GeoResolver.GeoListener
	 * ----------------------------------------------------- */

	@Override
	public void onResolved(final String address, final Bitmap mapSnapshot) {
		try {
			// A dialog no longer showing has no use for the snapshot, so its bitmap is recycled.
			if (!isShowing()) {
				BitmapHelper.recycleBitmap(mapSnapshot);
				return;
			}
			if (!StringUtils.isBlank(address)) {
				final View layout = findViewById(R.id.info_location);
				if (layout != null)
					((TextView) ViewCompat.requireViewById(layout, R.id.info_location_value)).setText(address);
			}
		} catch (final Exception ex) {
			Logger.logError("MediaDetailsDialog", "onGeoAddressResolved", "Unexpected problem.", ex);
		}
	}

	/* -----------------------------------------------------
	 * Interface: View.OnClickListener
	 * ----------------------------------------------------- */

	@Override
	public void onClick(final View view) {
		final int viewId = (view.getId());
		final int parentId = ((View) view.getParent()).getId();
		// Taps on the location row or a direct child open the coordinates in a new task; any other
		// click dismisses the dialog.
		if (viewId == R.id.info_location || parentId == R.id.info_location)
			try {
				if (!StringUtils.isBlank(latitudeText) && !StringUtils.isBlank(longitudeText)) {
					final Uri geoUri = (GeoResolver.buildGeoUri(latitudeText, longitudeText));
					final Intent intent = (new Intent(Intent.ACTION_VIEW, geoUri));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getContext().startActivity(intent);
				}
			} catch (final Exception ex) {
				Logger.logError("MediaDetailsDialog", "onClick", "Failed to open external GEO target.", ex);
			}
		else
			dismiss();
	}

	/* -----------------------------------------------------
	 * Override methods
	 * ----------------------------------------------------- */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve root view
		final View rootView = LayoutInflater
				.from(getContext())
				.inflate(R.layout.panel_media_details, new FrameLayout(getContext()), false);

		// Configure toolbar
		final Toolbar toolbar = (rootView.findViewById(R.id.toolbar));
		toolbar.setNavigationIcon(R.drawable.ic_exit);
		toolbar.setNavigationOnClickListener((view) -> onNavigateClick(view));

		// The root was inflated with a throwaway FrameLayout only to resolve its layout params;
		// the toolbar's exit icon dismisses the dialog.
		setContentView(rootView);
	}

	/* --------------------------------------------- */

	@Override
	protected void onStart() {
		super.onStart();
		// Loading starts on each onStart, after onCreate has set the content view that
		// startMetadataLoad looks for.
		startMetadataLoad();
	}
}
