package hashCode;

import Velrorex.UIController;

import Unlock.InputDialogs;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import getclass.BuildFlags;

import lPT4.MessageUtils;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import LpT8.LocationTracker;

import com9.PopupBase;

import throws_.ExifValues;

class ExifRows
{
    /**
     * Shown by setExifText for blank values; filled once by bindExifRows from the EMPTY string
     * resource wrapped in angle brackets, and empty until then.
     */
    private static String emptyPlaceholderText = "";

    static void handleExifClick(PopupBase dialog, View v) {
        final int id = v.getId();
        if (id == Velrorex.ViewId.SETTING_EXIF_GEO_TAGGING.resId) {
            ExifValues.geoTagging = !ExifValues.geoTagging;
            // The flag is flipped before saving, so storage and the check mark both get the new
            // value.
            AppSettingsStorage.setBoolean(dialog.getContext(), SettingsFile.ExifSetting.GEO_TAGGING, ExifValues.geoTagging);
            UIController.setCheckDrawable(
                    (TextView) v,
                    ExifValues.geoTagging,
                    UIController.DrawablePosition.RIGHT);

            // Location updates are started or released only when handleProvidersSetup returns
            // false; when it returns true nothing more happens here.
            if (!LocationTracker.handleProvidersSetup(dialog.getContext())) {
                if (ExifValues.geoTagging)
                    LocationTracker.startLocationUpdate(dialog.getContext());
                else
                    LocationTracker.release();
            }
        }
        else if (id == Velrorex.ViewId.SETTING_EXIF_ARTIST_HOLDER.resId) {
            final String artistHint = dialog.getContext().getString(Velrorex.StringResource.EXIF_ARTIST.resId);
            showExifDialog(dialog, artistHint, ExifValues.artist, Velrorex.ViewId.SETTING_EXIF_ARTIST.resId);
        }
        else if (id == Velrorex.ViewId.SETTING_EXIF_COPYRIGHT_HOLDER.resId) {
            final String copyrightHint = dialog.getContext().getString(Velrorex.StringResource.EXIF_COPYRIGHT.resId);
            showExifDialog(dialog, copyrightHint, ExifValues.copyright, Velrorex.ViewId.SETTING_EXIF_COPYRIGHT.resId);
        }
    }

    public static void bindExifRows(final PopupBase dialog, final View.OnClickListener clickListener) {
        if (android.text.TextUtils.isEmpty(emptyPlaceholderText)) {
            // Built only while still empty; for example, a resource value Empty gives the
            // placeholder <Empty>.
            emptyPlaceholderText = '<' + dialog.getContext().getString(Velrorex.StringResource.EMPTY.resId) + '>';
        }

        TextView row = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_GEO_TAGGING.resId);
        row.setOnClickListener(clickListener);
        // Title and grey description are joined as HTML and parsed by MessageUtils.parseHtml, so
        // small and br tags shape the row text.
        String text = dialog.getContext().getString(Velrorex.StringResource.GEO_TAGGING.resId) +
                "<small><br />" +
                "<font color='#505050'>" + dialog.getContext().getString(Velrorex.StringResource.GEO_TAGGING_DESCRIPTION.resId) + "</font>" +
                "</small>";
        // When the build flag is set, a third line in a blue color notes that location permission
        // is required.
        if (BuildFlags.needsLocationPermission) {
            text +=
                    "<small><br />" +
                    "<font color='#287cb8'>" + dialog.getContext().getString(Velrorex.StringResource.PERMISSION_REQUIRED_LOCATION.resId) + "</font>" +
                    "</small>";
        }
        row.setText(MessageUtils.parseHtml(text));
        UIController.setCheckDrawable(
                row,
                ExifValues.geoTagging,
                UIController.DrawablePosition.RIGHT);

        // Taps land on the holder views, while the values are drawn into the separate text views
        // inside them.
        final View artistHolder = dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_ARTIST_HOLDER.resId);
        artistHolder.setOnClickListener(clickListener);
        final TextView artistText = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_ARTIST.resId);
        setExifText(artistText, ExifValues.artist);

        final View copyrightHolder = dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_COPYRIGHT_HOLDER.resId);
        copyrightHolder.setOnClickListener(clickListener);
        final TextView copyrightText = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_COPYRIGHT.resId);
        setExifText(copyrightText, ExifValues.copyright);

        // Artist (Exif)
        artistHolder.setVisibility(View.GONE);
        artistText.setVisibility(View.GONE);
        // Copyright (Exif)
        copyrightHolder.setVisibility(View.GONE);
        copyrightText.setVisibility(View.GONE);
    }

    /**
     * Opens a single-line text input seeded with the current value; callerId comes back as the id
     * in onExifValueSet, which uses it to choose the field. A null dialog returns without showing
     * anything.
     */
    private static void showExifDialog(final PopupBase dialog, final String label, final String value, final int callerId)
    {
        if (dialog == null) {
            return;
        }
        InputDialogs.showTextInputDialog(
                dialog.getContext(),
                false,
                label,
                value,
                callerId,
                (id, result) -> onExifValueSet(dialog, id, result));
    }

    /**
     * Null or empty data shows the shared placeholder in grey with the normal typeface; any other
     * value shows in bold black. The typeface is set once after the branch.
     */
    private static void setExifText(TextView text, String data) {
        final Typeface typeface;
        if (android.text.TextUtils.isEmpty(data)) {
            text.setText(emptyPlaceholderText);
            text.setTextColor(0xFF929292);
            typeface = Typeface.DEFAULT;
        }
        else {
            text.setText(data);
            text.setTextColor(Color.BLACK);
            typeface = Typeface.DEFAULT_BOLD;
        }
        text.setTypeface(typeface);
    }

    private static void onExifValueSet(PopupBase dialog, int id, String val)
    {
        final String cleaned = ExifValues.sanitize(val);
        final TextView col;
        final String dataToSet;

        if (id == Velrorex.ViewId.SETTING_EXIF_ARTIST.resId) {
            col = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_ARTIST.resId);
            ExifValues.artist = cleaned;
            AppSettingsStorage.setString(dialog.getContext(), SettingsFile.ExifSetting.ARTIST, ExifValues.artist);
            dataToSet = ExifValues.artist;
        }
        else if (id == Velrorex.ViewId.SETTING_EXIF_COPYRIGHT.resId) {
            col = (TextView) dialog.findViewById2(Velrorex.ViewId.SETTING_EXIF_COPYRIGHT.resId);
            ExifValues.copyright = cleaned;
            AppSettingsStorage.setString(dialog.getContext(), SettingsFile.ExifSetting.COPYRIGHT, ExifValues.copyright);
            dataToSet = ExifValues.copyright;
        }
        else {
            // Unknown caller id: nothing is updated
            return;
        }
        // Reached only for the two known ids, so col and dataToSet are always assigned here.
        setExifText(col, dataToSet);
    }
}
