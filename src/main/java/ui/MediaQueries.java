/*
 * Builds the MediaStore files query for one album's rows: display columns, a selection of media
 * type, size above zero, an album condition and a MIME type filter, the album's bind arguments,
 * and a newest-first sort. buildQuery is the only public entry. Special keys recognized by
 * IconStyles change both the selection and the arguments, and the two must stay in step so the ?
 * count matches.
 */
package ui;

import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localObject1.AppInfo;
import paramView3.ArrayUtils;
import mediastore.MediaStoreUris;
import app.style.IconStyles;
import IsfinaL.StringUtils;

public final class MediaQueries {

    /**
     * Used when no MIME types are given: the types come from IconStyles.getIcons for the album id
     * and become the same OR chain buildMimeTypeSelection writes.
     */
    private static String buildLocationSelection(String albumID) {
        media.MediaTypes.MediaType[] mimeTypes =
                IconStyles.getIcons(albumID);
        return buildMimeTypeSelection(mimeTypes);
    }

    /**
     * A normal album id gets one argument for the BUCKET_ID=? that buildSelection adds; a special
     * key gets no placeholder and so an empty array.
     */
    private static String[] getAlbumSelectionArgs(String albumId) {
        if (StringUtils.isEmpty(albumId)) {
            // The same check runs in buildSelection, which buildQuery evaluates first, so an empty
            // id fails there before reaching this line.
            throw new IllegalArgumentException("Missing album id.");
        }
        List<String> selectionArgs = new ArrayList<>();
        if (!IconStyles.isSpecialKey(albumId)) {
            selectionArgs.add(albumId);
        }
        return ArrayUtils.toStringArray(selectionArgs);
    }

    public static QueryParams buildQuery(
            String albumId,
            media.MediaTypes.MediaType[] mimeTypes
    ) {
        // Java evaluates these arguments left to right, so the selection's id check runs before
        // the arguments are built; externalBucketGroup is false and albumId null.
        return new QueryParams(
                MediaStoreUris.FILES_URI,
                MediaQueries.getProjection(),
                buildSelection(albumId, mimeTypes),
                getAlbumSelectionArgs(albumId),
                getSortOrder(),
                false, null);
    }

    /**
     * DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, so the fallback multiplies by
     * 1000; a row without DATE_TAKEN and DATE_MODIFIED 1000 gets key 1000000. Ties fall back to
     * date modified, then date added.
     */
    private static String getSortOrder() {
        return String.format(Locale.ENGLISH,
                "CASE WHEN %s>0 THEN %s ELSE (%s * 1000) END DESC, %s DESC, %s DESC",
                MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_ADDED);
    }

    private static String[] getProjection() {
        // Capacity 14 is only an initial size; 12 columns are added, 13 on Android Q and later.
        List<String> files = new ArrayList<>(14);
        files.add(MediaStore.Files.FileColumns._ID);
        files.add(MediaStore.Files.FileColumns.MIME_TYPE);
        files.add(MediaStore.Files.FileColumns.TITLE);
        files.add(MediaStore.Files.FileColumns.WIDTH);
        files.add(MediaStore.Files.FileColumns.HEIGHT);
        files.add(MediaStore.Files.FileColumns.DATE_ADDED);
        files.add(MediaStore.Files.FileColumns.DATE_MODIFIED);
        files.add(MediaStore.Files.FileColumns.SIZE);
        files.add(MediaStore.Files.FileColumns.DATE_TAKEN);
        files.add(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
        files.add(MediaStore.Files.FileColumns.ORIENTATION);
        files.add(MediaStore.Files.FileColumns.MEDIA_TYPE);
        // OWNER_PACKAGE_NAME is a MediaStore column only from Android Q, so it is requested only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            files.add(MediaStore.MediaColumns.OWNER_PACKAGE_NAME);
        return ArrayUtils.toStringArray(files);
    }

    private static String buildMimeTypeSelection(
            media.MediaTypes.MediaType[] mimeTypes) {
        // Produces (MIME_TYPE='a' OR MIME_TYPE='b'), with each value inlined in quotes rather than
        // bound.
        StringBuilder selection = new StringBuilder();
        for (media.MediaTypes.MediaType type : mimeTypes) {
            // The separator goes before every type except the first.
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection
                    .append(MediaStore.Files.FileColumns.MIME_TYPE)
                    .append("='")
                    .append(type.mimeType)
                    .append('\'');
        }

        return "(" + selection.toString() + ")";
    }

    private static String buildSelection(
            String albumId,
            media.MediaTypes.MediaType[] mimeTypes
    ) {
        if (StringUtils.isEmpty(albumId)) {
            throw new IllegalArgumentException("Missing album id.");
        }

        String videoCondition = "";
        // When handlesUnclassifiedFormat() is false, rows with MEDIA_TYPE_NONE and the HEIF MIME
        // type also count as media.
        if (!alpha.MediaStoreSupport.handlesUnclassifiedFormat()) {
            videoCondition = String.format(Locale.ENGLISH, " OR (%s=%d AND %s='%s') ",
                    MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE,
                    MediaStore.Files.FileColumns.MIME_TYPE, media.MediaTypes.HEIF.mimeType);
        }
        // Base shape: (((MEDIA_TYPE IN (image,video)) [HEIF case]) AND (SIZE>0)).
        String selection = String.format(Locale.ENGLISH,
                "(%s AND (%s>0))",
                String.format(Locale.ENGLISH, "((%s IN (%d,%d)) %s)",
                        MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                        videoCondition),
                MediaStore.Files.FileColumns.SIZE);

        // A normal album adds BUCKET_ID=?, the one placeholder getAlbumSelectionArgs fills. The
        // special key "loc" instead matches BUCKET_DISPLAY_NAME against the inlined app name, and
        // any other special key adds no album condition.
        if (!IconStyles.isSpecialKey(albumId)) {
            selection = String.format(Locale.ENGLISH,
                    "(%s AND (%s=?))", selection, MediaStore.Files.FileColumns.BUCKET_ID);
        } else if ("loc".equals(albumId)) {
            selection = String.format(Locale.ENGLISH,
                    "(%s AND (%s LIKE '%s'))", selection, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, AppInfo.getAppName());
        }

        // Without explicit mime types, the album's own mime types are used
        String selectionMimeType = ArrayUtils.isEmpty(mimeTypes) ?
                buildLocationSelection(albumId) : buildMimeTypeSelection(mimeTypes);
        // ANDs the album-scoped part with the MIME type OR chain.
        return String.format(Locale.ENGLISH, "(%s AND %s)", selection, selectionMimeType);
    }
}
