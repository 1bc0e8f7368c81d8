/*
 * Bundles the parts of a content-resolver query (URI, projection, selection with its bind
 * arguments and sort order) plus a bucket-group flag and album id. All are final fields set once
 * by a package-private constructor, and toString prints them one per line.
 */
package ui;

import android.net.Uri;

import java.util.Arrays;

public final class QueryParams {
    public final Uri uri;

    public final String[] projection;

    public final String selection;

    public final String[] selectionArgs;

    public final String order;

    public final boolean externalBucketGroup;

    public final String albumId;

    /**
     * Arrays are stored as passed, so later changes made by the caller show through.
     */
    QueryParams(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String order,
            boolean externalBucketGroup,
            String albumId
    ) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.order = order;
        this.externalBucketGroup = externalBucketGroup;
        this.albumId = albumId;
    }

    @Override
    public String toString() {
        // uri must not be null because toString() is called on it directly; null arrays print as
        // "null".
        return "Uri: " + uri.toString() +
                "\nProjection: " + Arrays.toString(projection) +
                "\nSelection: " + selection +
                "\nSelection Args: " + Arrays.toString(selectionArgs)+
                "\nOrder: " + order +
                "\nExternal Bucket Group: " + externalBucketGroup +
                "\nAlbum Id: " + albumId;
    }
}
