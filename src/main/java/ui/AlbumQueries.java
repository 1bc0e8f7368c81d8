/*
 * Builds MediaStore file-table queries: one that lists the bucket id of each qualifying image or
 * video file, and one that fetches a single bucket's rows with display columns. Both use the same
 * filter: an image or video media type, optionally unclassified HEIF files, a size above zero, and
 * a MIME type from MediaTypes.all() bound through ? arguments. Both use the same sort by
 * modification date and return QueryParams with externalBucketGroup true.
 */
package ui;

import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import paramView3.ArrayUtils;
import mediastore.MediaStoreUris;
import media.MediaTypes;
import IsfinaL.StringUtils;

public final class AlbumQueries {

    /**
     * Sorts by date modified, falling back to date added when the modified value is zero or less;
     * a row with DATE_MODIFIED 0 and DATE_ADDED 500 sorts by 500.
     */
    private static String getOrderBy(boolean limit) {
        String result = String.format(Locale.ENGLISH,
                "(CASE WHEN %s>0 THEN %s ELSE %s END) DESC",
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED);
        // LIMIT 1 is appended to the sort clause so only the top row is asked for; both callers
        // here pass false.
        if (limit)
            result += " LIMIT 1";
        return result;
    }

    private static QueryParams buildAlbumsQuery() {

        // Only the bucket id is projected, so each row just names the bucket its file belongs to.
        String[] projection = new String[] { MediaStore.Files.FileColumns.BUCKET_ID };

        MediaTypes.MediaType[] types =
                MediaTypes.all();
        // Placeholder list for the IN clause; it needs one ? per type, because each type
        // contributes exactly one argument below.
        String mimeTypePlaceholders = StringUtils.repeatAndTrim(
                "?", ",", types.length);

        // When handlesUnclassifiedFormat() is false, rows with MEDIA_TYPE_NONE and the HEIF MIME
        // type are admitted too; that MIME string is inlined in quotes rather than bound.
        String videoCondition = alpha.MediaStoreSupport.handlesUnclassifiedFormat() ?
                "" : String.format(Locale.ENGLISH, " OR (%s=%d AND %s='%s')",
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaTypes.HEIF.mimeType);
        // Shape: (MEDIA_TYPE IN (image,video) [OR HEIF case]) AND (SIZE>0) AND (MIME_TYPE IN
        // (?,...)), so zero-size rows are excluded.
        String selection = String.format(Locale.ENGLISH,
                "(%s IN (%d,%d)%s) AND (%s>0) AND (%s IN (%s))",
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                videoCondition, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, mimeTypePlaceholders);
        // Arguments follow the order of the ? marks, one MIME type per entry of all().
        List<String> selectionArgs = new ArrayList<>();
        for (MediaTypes.MediaType type : types) {
            selectionArgs.add(type.mimeType);
        }

        String order = getOrderBy(false);
        // externalBucketGroup is true and albumId null for the bucket list query.
        return new QueryParams(MediaStoreUris.FILES_URI, projection, selection, ArrayUtils.toStringArray(selectionArgs),
                order, true, null);
    }

    /**
     * Columns for a bucket's rows: bucket id and name, row id, MIME type, orientation, date
     * modified and size.
     */
    private static String[] getAlbumProjection() {
        return new String[] {
                MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.ORIENTATION,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE
        };
    }

    public static List<QueryParams> getAlbumQueries() {

        // Capacity 4 is only an initial size; one query is added.
        List<QueryParams> queries = new ArrayList<>(4);

        queries.add(buildAlbumsQuery());
        return queries;
    }

    /**
     * Same filter as the bucket list with BUCKET_ID=? placed first, so externalParentAlbum must be
     * bound ahead of the MIME types.
     */
    public static QueryParams getAlbumQuery(String externalParentAlbum) {

        String[] media = getAlbumProjection();

        MediaTypes.MediaType[] types =
                MediaTypes.all();
        String mimeTypePlaceholders = StringUtils.repeatAndTrim(
                "?", ",", types.length);

        String videoCondition = alpha.MediaStoreSupport.handlesUnclassifiedFormat() ?
                "" : String.format(Locale.ENGLISH, " OR (%s=%d AND %s='%s')",
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaTypes.HEIF.mimeType);

        String selection = String.format(Locale.ENGLISH,
                "(%s=?) AND (%s IN (%d,%d)%s) AND (%s>0) AND (%s IN (%s))",
                MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                videoCondition, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, mimeTypePlaceholders);
        List<String> params = new ArrayList<>();
        // With two media types the arguments are [album, type1, type2], matching the order of the
        // ? marks in the selection.
        params.add(externalParentAlbum);
        for (MediaTypes.MediaType type : types) {
            params.add(type.mimeType);
        }

        String order = getOrderBy(false);
        // Unlike the bucket list query, the album id is kept in QueryParams as well as bound in
        // the selection.
        return new QueryParams(MediaStoreUris.FILES_URI, media, selection, ArrayUtils.toStringArray(params), order, true, externalParentAlbum);
    }
}
