/*
 * Shows a popup with the details of one media item. show() rejects the call while a dialog is
 * tracked or when the item has no path, shows a loading popup and, after a short delay on the main
 * looper, showMediaDetails closes competing panels and overlays, builds the dialog and shows it
 * centered over the main view. The constructor reads metadata only for images and panoramas, then
 * fills the text rows from that map, hiding rows whose values are missing. The close button and
 * onDismiss undo the panel hiding done at construction, and onDismiss clears the static instance
 * so the dialog can be shown again.
 */
package getmodifiers;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.interact.drawing.DrawingControls;
import app.quality.QualityItem;

import end.BitmapHelper;

import Unlock.DeleteDialog;

import exif.ExifKeys;

import Focus.DeviceDisplay;

import filters.FiltersController;

import geometry.Dimensions;

import Import.StorageEntry;
import Import.MediaItem;
import Import.MediaType;

import ReadInt.ProgressPopup;

import throws_.ExifValues;
import metadata.MetadataReader;
import metadata.MetadataTasks;

import mitaFen.ObjectUtils;

import getScrollY.PhotogramManagerController;

import com9.PopupAnimation;
import com9.PopupBase;
import com9.PopupMode;

import Lpt3.MiniPreviewOverlay;

import Velrorex.LayoutResource;
import Velrorex.UIController;
import Velrorex.StringResource;
import Velrorex.ViewId;

import text.DateTexts;
import lPT4.MessageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * At most one dialog is tracked in instance. It is set before showing and cleared in onDismiss,
 * and show() does nothing while it is set.
 */
public final class MediaDetailsDialog extends PopupBase implements View.OnClickListener {

    /**
     * Holds a strong reference to the dialog, and with it its context, until onDismiss runs.
     */
    private static MediaDetailsDialog instance;
    /**
     * True only for images and panoramas; controls metadata reading and the hide and resume calls
     * in setBlocked.
     */
    private final boolean hasImageDetails;
    /**
     * Metadata keyed by ExifKeys and ExifInterface tag names; null for non-image media, which each
     * metadata-based setter treats like an empty map by hiding its rows.
     */
    private final HashMap<String, String> details;

    /**
     * Order matters: the layout must be set before setupDetails looks up views, and
     * hasImageDetails must be assigned before details and setBlocked read it.
     */
    private MediaDetailsDialog(Context context, MediaItem file) {
        super(context);

        setContentLayout(LayoutResource.MEDIA_DETAILS.id);
        initLayout();

        MediaType type = file.type;
        hasImageDetails = (type == MediaType.TYPE_IMAGE || type == MediaType.TYPE_PANORAMA);
        // Runs on the calling thread, which is the main looper when reached through show().
        details = hasImageDetails ? MetadataReader.read(context, file) : null;
        setupDetails(file);

        // Hides the photogram manager panel for image types; the close button or onDismiss
        // resumes the controller.
        setBlocked(false);
        final View closeBtn = findViewById2(ViewId.CLOSE.id);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Pads the content by the dialog padding on every side.
     */
    private void initLayout() {
        final int padding = DeviceDisplay.getDialogPadding();
        setContentPadding(padding, padding);
    }

    /**
     * Calls refresh, not dismiss, on the tracked dialog and swallows any exception; with no dialog
     * tracked it does nothing.
     */
    public static void dismissInstance() {
        try {
            if (instance != null) instance.refresh();
        } catch (Exception ignored) {}
    }

    /**
     * Builds one line from ISO then focal length; for example ISO 100 and focal length 4.2 give
     * "ISO 100   Focal Length 4.2mm", and neither value leaves the row hidden.
     */
    private void setExposureText(TextView dataText) {
        dataText.setVisibility(View.GONE);
        if (details == null || details.isEmpty()) {
            return;
        }

        String focalLenStr = details.get(ExifKeys.FOCAL_LENGTH);
        String isoStr = details.get(ExifKeys.ISO);
        String text = "";
        if (!TextUtils.isEmpty(isoStr)) {
            text += "ISO " + isoStr + "   ";
        }
        if (!TextUtils.isEmpty(focalLenStr)) {
            text += "Focal Length " + focalLenStr + "mm\n";
        }
        // trim drops the trailing spaces or newline, so ISO alone shows as "ISO 100"; an empty
        // result keeps the row GONE.
        if (!TextUtils.isEmpty(text = text.trim())) {
            dataText.setText(text);
            dataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paths of length 0 or 1 are skipped and the row keeps its layout text; an empty formatted
     * length sets the row to an empty string rather than a bare label.
     */
    private void setFileSizeText(TextView dataText, MediaItem file) {
        if (file != null && !TextUtils.isEmpty(file.path) && file.path.length() > 1) {
            String str = new StorageEntry(getContext(), file.path).getFormattedLength();
            dataText.setText(!TextUtils.isEmpty(str) ? getContext().getString(StringResource.SIZE.id) + " " + str : "");
        }
    }

    /**
     * Non-image media reuse the SIZE row for the path and hide the metadata rows, including the
     * PATH row; image media fill each row, and only the metadata-based setters hide rows without
     * values.
     */
    private void setupDetails(MediaItem selectedFile) {
        if (!hasImageDetails) {
            // show only generic details for other files
            setPathText((TextView) findViewById2(ViewId.MEDIA_DETAILS_SIZE.id), selectedFile);
            setFileSizeText((TextView) findViewById2(ViewId.MEDIA_DETAILS_FILE_SIZE.id), selectedFile);
            findViewById2(ViewId.MEDIA_DETAILS_ARTIST.id).setVisibility(View.GONE);
            findViewById2(ViewId.MEDIA_DETAILS_COPYRIGHT.id).setVisibility(View.GONE);
            findViewById2(ViewId.MEDIA_DETAILS_DATE.id).setVisibility(View.GONE);
            findViewById2(ViewId.MEDIA_DETAILS_GEO_ADDRESS.id).setVisibility(View.GONE);
            findViewById2(ViewId.MEDIA_DETAILS_GEO_GPS.id).setVisibility(View.GONE);
            findViewById2(ViewId.MEDIA_DETAILS_SHOT_INFO.id).setVisibility(View.GONE);
            findViewById2(ViewId.MEDIA_DETAILS_PATH.id).setVisibility(View.GONE);
            return;
        }

        setSizeText((TextView) findViewById2(ViewId.MEDIA_DETAILS_SIZE.id), selectedFile);
        setArtistAndCopyright((TextView) findViewById2(ViewId.MEDIA_DETAILS_ARTIST.id), (TextView) findViewById2(ViewId.MEDIA_DETAILS_COPYRIGHT.id));
        setDateText((TextView) findViewById2(ViewId.MEDIA_DETAILS_DATE.id));
        setLocationText((TextView) findViewById2(ViewId.MEDIA_DETAILS_GEO_ADDRESS.id), (TextView) findViewById2(ViewId.MEDIA_DETAILS_GEO_GPS.id));
        setExposureText((TextView) findViewById2(ViewId.MEDIA_DETAILS_SHOT_INFO.id));
        setFileSizeText((TextView) findViewById2(ViewId.MEDIA_DETAILS_FILE_SIZE.id), selectedFile);
        setPathText((TextView) findViewById2(ViewId.MEDIA_DETAILS_PATH.id), selectedFile);
    }

    /**
     * Runs on the main looper after the delay and returns silently if the context was collected in
     * the meantime.
     */
    private static void showMediaDetails(WeakReference weakReference, MediaItem copy) {
        final Context context = (Context) weakReference.get();

        if (context == null) {
            return;
        }

        // Closes competing panels, dialogs and overlays and refreshes filters before the dialog is
        // built.
        ralsavex.RalsaVexPanel.closePanel(context);
        Asset.LittlePlanetController.dismiss(context);
        Unlock.InputDialogs.dismiss();

        FiltersController.refreshFilters(context);
        DeleteDialog.dismissIfPossible();
        MiniPreviewOverlay.hide(context);
        DrawingControls.hide(context);

        // display the media details box
        final MediaDetailsDialog mediaDetailsDialog = instantiate(context, copy);
        mediaDetailsDialog.show(UIController.getMainView(context), Gravity.CENTER, 0, 0, PopupMode.DIALOG, PopupAnimation.FADE, false);
        // Hidden only after construction, so metadata reading in the constructor happens while the
        // loading popup is up.
        ProgressPopup.hide(context);
    }

    /**
     * Both rows start hidden and each becomes visible only with a non-empty value; the tag value
     * is parsed as HTML together with its label, so markup inside it is rendered too.
     */
    private void setArtistAndCopyright(TextView artist_dataText, TextView copyright_dataText) {
        artist_dataText.setVisibility(View.GONE);
        copyright_dataText.setVisibility(View.GONE);
        if (details == null || details.isEmpty()) {
            return;
        }

        String artistStr = details.get(ExifKeys.ARTIST);
        String copyrightStr = details.get(ExifKeys.COPYRIGHT);
        if (!TextUtils.isEmpty(artistStr)) {
            // Label and value are parsed together as HTML, so each &nbsp; renders as a space.
            String prefix = getContext().getString(StringResource.EXIF_ARTIST.id) + ":&nbsp;&nbsp;";
            artist_dataText.setText(MessageUtils.parseHtml(prefix + artistStr));
            artist_dataText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(copyrightStr)) {
            String prefix = getContext().getString(StringResource.EXIF_COPYRIGHT.id) + ":&nbsp;&nbsp;";
            copyright_dataText.setText(MessageUtils.parseHtml(prefix + copyrightStr));
            copyright_dataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the second lookup also returns null the row keeps its layout text; otherwise
     * QualityItem.describe formats the dimensions as HTML.
     */
    private void setSizeText(TextView dataText, MediaItem selectedFile) {
        // retry once if the image size is not available yet
        Dimensions imageSize = BitmapHelper.getBitmapSize(getContext(), selectedFile);
        if (imageSize == null) {
            imageSize = BitmapHelper.getBitmapSize(getContext(), selectedFile);
            if (imageSize == null) {
                return;
            }
        }

        dataText.setText(MessageUtils.parseHtml(QualityItem.describe(imageSize, true)));
    }

    /**
     * True from instantiate until onDismiss, not during the delay in show().
     */
    public static boolean isVisible() {
        return instance != null;
    }

    /**
     * Dismisses the tracked dialog if one exists and swallows any exception thrown while doing so.
     */
    public static void closeInstance() {
        try {
            if (instance != null) instance.dismiss();
        } catch (Exception ignored) {}
    }

    private static MediaDetailsDialog instantiate(Context context, MediaItem file) {
        instance = new MediaDetailsDialog(context, file);
        return instance;
    }

    /**
     * A null result from toLongOr, for a missing or unparsable DATE_TIME value, keeps the row
     * hidden; otherwise DateTexts formats the number.
     */
    private void setDateText(TextView dataText) {
        dataText.setVisibility(View.GONE);
        if (details == null || details.isEmpty()) {
            return;
        }

        Long valueHolder = ObjectUtils.toLongOr(details.get(ExifKeys.DATE_TIME), null);
        if (valueHolder != null) {
            dataText.setText(DateTexts.toDateText(valueHolder));
            dataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works on selectedFile.copy() rather than the caller's item, and holds the context only
     * weakly during the delay so the pending post does not keep it alive.
     */
    public static void show(Context context, MediaItem selectedFile) {
        if (isVisible() || selectedFile == null || TextUtils.isEmpty(selectedFile.path)) {
            return;
        }

        ProgressPopup.show(context, StringResource.LOADING, null);
        final MediaItem copy = selectedFile.copy();

        final WeakReference<Context> weakReference = new WeakReference<>(context);

        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = () -> showMediaDetails(weakReference, copy);
        // Deferring the work lets the main thread draw the loading popup before the dialog is
        // built.
        handler.postDelayed(runnable, 50);
    }

    /**
     * Puts a space on each side of every separator, e.g. with separator "/" the path "/a/b.jpg"
     * becomes " / a / b.jpg" and then "/ a / b.jpg" after trim; paths of length 0 or 1 leave the
     * row unchanged.
     */
    private static void setPathText(TextView dataText, MediaItem selectedFile) {
        if (selectedFile.path.length() > 1) {
            String sep = StorageEntry.SEPARATOR;
            dataText.setText(selectedFile.path.replace(sep, " " + sep + " ").trim());
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ViewId.CLOSE.id) {
            // Resumes the controller and cancels metadata tasks before closing; onDismiss
            // resumes it again.
            setBlocked(true);
            MetadataTasks.cancel();
            dismiss();
        }
    }

    /**
     * true resumes the controller and false hides its panel; no effect for non-image media.
     */
    private void setBlocked(boolean value) {
        if (hasImageDetails) {
            if (value) {
                PhotogramManagerController.resume(getContext());
            } else {
                PhotogramManagerController.hidePanel(getContext());
            }
        }
    }

    /**
     * getLocationTexts yields GPS text at index 0 and address text at index 1; each row is shown
     * only when its entry is non-empty, and null coordinates are passed on unchanged.
     */
    private void setLocationText(TextView geo_address_dataText, TextView geo_gps_dataText) {
        geo_gps_dataText.setVisibility(View.GONE);
        geo_address_dataText.setVisibility(View.GONE);
        if (details == null || details.isEmpty()) {
            return;
        }

        String latitude = details.get(ExifInterface.TAG_GPS_LATITUDE);
        String longitude = details.get(ExifInterface.TAG_GPS_LONGITUDE);
        String[] fields = ExifValues.getLocationTexts(getContext(), latitude, longitude);

        if (!TextUtils.isEmpty(fields[0])) {
            geo_gps_dataText.setText(fields[0]);
            geo_gps_dataText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(fields[1])) {
            geo_address_dataText.setText(fields[1]);
            geo_address_dataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the drawing controls hidden in showMediaDetails and clears instance, which makes
     * isVisible false and lets show() open a new dialog.
     */
    @Override
    public void onDismiss() {
        setBlocked(true);
        DrawingControls.restore(getContext());
        instance = null;
    }
}
