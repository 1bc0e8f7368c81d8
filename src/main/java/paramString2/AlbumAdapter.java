package paramString2;

import BooleanValue.AlbumViewHolder;

import Parcel.MediaCursor;

import ReadString.BlockListener;

import Rect.MediaSupport;

import system.PlatformFlags;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.graphics.glide.extensions.GlideManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.elnedor.cp.R;

import con.GlideApp;
import con.GlideRequest;
import con.UriCacheKey;

import media.MediaTypes;

import getMemoryBlock.MediaItem2;

import base.AbsBaseActivity;


import java.util.Map;


import app.log.Logger;

import app.style.IconStyles;

import IsfinaL.StringUtils;

/**
 * This adapter provides data binding for the albums list.
 */
public final class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

    /**
     * The current data cursor.
     */
    private MediaCursor cursor;
    /**
     * The hosting context.
     */
    private final Context context;
    /**
     * Used to capture the most recent target size.
     */
    private int targetSize;
    /**
     * The most recent cell size, in pixels.
     */
    private int cellSize;
    /**
     * A cache of styled drawable resources, given their group IDs.
     */
    private final Map<String, IconStyles.IconEntry> styles;
    /**
     * The color used for the default album text title.
     */
    private final int titleColor;
    /**
     * The color used for group album text title.
     */
    private final int groupTitleColor;
    /**
     * The listener for this adapter.
     */
    private final BlockListener listener;

    public AlbumAdapter(final Context context, final BlockListener listener) {
        this.context = context;
        this.listener = listener;
        setHasStableIds(true);
        final Resources resources = this.context.getResources();
        // 14 scaled by screen density, for example 28 px at density 2.0.
        final int textSize = (int) (14 * resources.getDisplayMetrics().density);
        this.titleColor = ResourcesCompat.getColor(resources, R.color.gallery_album_title, null);
        this.groupTitleColor = ResourcesCompat.getColor(resources, R.color.gallery_album_title_group, null);
        // The icon styles are built once here and shared by getIcon and every getAlbum call.
        this.styles = IconStyles.createIcons(this.context, textSize, ResourcesCompat.getColor(resources, R.color.gallery_album_overlay, null));
    }

    /**
     * Binds the given cover to the specified image view.
     *
     * @param coverView  The cover view instance to bind.
     * @param coverItem  The cover item instance to bind.
     */
    private void bindCover(final ImageView coverView, final MediaItem2 coverItem) {
        // A cover without a URI or media type starts no load, so the view keeps what recycling or
        // binding left in it.
        if (coverItem.uri == null || coverItem.mediaType == null)
            return;

        final int rotation = Focus.RotationAngle.fromDegrees(coverItem.orientation).degrees;
        final UriCacheKey key = new UriCacheKey(coverItem.uri, coverItem.size,
                                                      coverItem.dateModified, rotation);
        final Priority priority = GlideManager.getPriority(coverItem.mediaType);



        // RAW media is only displayed when enabled in the platform flags
        if (coverItem.mediaType != MediaTypes.DNG || PlatformFlags.rawDisplayEnabled) {


            final GlideRequest builder;
            if (coverItem.mediaType == MediaTypes.GIF) {
                // Only covers whose bucket ID is "gif" animate, at half the target size with the
                // source cache policy and no signature. Other GIF covers decode as a still bitmap
                // at full target size.
                if ("gif".equals(coverItem.bucketId)) {
                    builder = GlideApp.with(this.context).asGif()
                            .load(coverItem.uri)
                            .priority(priority)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)

                            .format(DecodeFormat.PREFER_RGB_565)
                            .override(this.targetSize / 2, this.targetSize / 2);
                } else {
                    builder = GlideApp.with(this.context).asBitmap()
                            .load(coverItem.uri)
                            .signature(key)

                            .priority(priority)


                            .format(DecodeFormat.PREFER_RGB_565)
                            .override(this.targetSize, this.targetSize);
                }
            } else if (coverItem.mediaType == MediaTypes.DNG) {
                // RAW covers are decoded at a third of the target size, for example 300 gives 100
                // x 100.
                builder = GlideApp.with(this.context).load(coverItem.uri)
                        .signature(key)
                        .priority(priority)


                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(this.targetSize / 3, this.targetSize / 3);
            } else {
                switch (coverItem.mediaType.category) {
                    case 0: {
                        builder = GlideApp.with(this.context).load(coverItem.uri)
                                .signature(key)



                                .priority(priority)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .override(this.targetSize, this.targetSize);
                    }
                    break;
                    case 2: {
                        // Large items get a plain black thumbnail instead of a decoded preview
                        if (MediaSupport.isLargeVideo(coverItem.mediaType.category, coverItem.size)) {
                            // The black fill returns before any request is built, so nothing is
                            // decoded for these covers.
                            coverView.setImageDrawable(new ColorDrawable(0xFF000000));
                            return;
                        }

                        builder = GlideApp.with(this.context).load(coverItem.uri)
                                .signature(key)



                                .priority(priority)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .override(this.targetSize, this.targetSize);

                    }
                    break;
                    default: {
                        throw new UnsupportedOperationException("Media format not handled: " + coverItem.mediaType.toString());
                    }
                }
            }

            builder.centerCrop()
                    .into(coverView);

        }
    }

    /**
     * Returns the icon Drawable object for the specified album, or {@code null} if not available.
     * Lookup is done using the styles map.
     *
     * @param bucketId The album ID.
     * @return The icon drawable object, or {@code null} if not available.
     */
    private Drawable getIcon(final String bucketId) {
        // Only group buckets have icons; any other bucket ID, or one missing from the styles map,
        // gets null.
        if (!StringUtils.isEmpty(bucketId) && IconStyles.isSpecialKey(bucketId)) {
            final IconStyles.IconEntry entry = this.styles.get(bucketId);
            if (entry != null)
                return entry.drawable;
        }
        return null;
    }

    /**
     * Returns the album at the position specified.
     *
     * @param position The position of the album to return.
     * @return An album item instance, or {@code null} if not available.
     */
    private MediaItem2 getAlbum(final int position) {
        if (this.cursor != null)
            return MediaItem2.fromCursor(this.cursor, position,
                                         this.styles);
        return null;
    }

    /**
     * Set the current data cursor.
     *
     * @param cursor Cursor to set
     */
    public void setCursor(final MediaCursor cursor) {
        synchronized (this) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    /**
     * Allows the view pool and adapter to be updated with the minimal thumbnail size that is generated/displayed.
     *
     * @param cellSize   - The desired cell size, in pixels, to define item cell size.
     * @param targetSize - The desired thumbnail size, in pixels, to be rendered by Glide.
     */
    public void setTargetSize(final int cellSize, final int targetSize) {
        if (cellSize <= 0 || targetSize <= 0)
            throw new IllegalArgumentException("Invalid target size. Must be > 0.");

        this.targetSize = targetSize;
        this.cellSize = cellSize;
    }

    @Override
    public int getItemCount() {
        return (this.cursor == null ? 0 : this.cursor.getCount());
    }

    @Override
    public long getItemId(final int position) {
        if (this.cursor != null && this.cursor.getCount() > 0) {
            final String bucketId = this.cursor.getString(position, "bucket_id", null);
            if (!StringUtils.isEmpty(bucketId) && IconStyles.isSpecialKey(bucketId))
                return -(Long.MIN_VALUE - Math.abs(bucketId.hashCode()));
            return this.cursor.getId(position);
        }
        return -1L;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_album_record, parent, false);
        // This is set layout size on creation, to avoid redundancy later
        view.setLayoutParams(new GridLayoutManager.LayoutParams(this.cellSize, this.cellSize));

        return new AlbumViewHolder(view);
    }

    @Override
    public void onViewRecycled(final AlbumViewHolder holder) {
        try {
            // The context is cast to AbsBaseActivity, and Glide is cleared only while the host is
            // alive. The holder is emptied in both cases, and any exception is logged.
            if (((AbsBaseActivity) this.context).isAlive())
                GlideApp.with(this.context).clear(holder.cover);

            holder.bind(null, 0, null, null);
            // Resource 0 clears the cover image.
            holder.cover.setImageResource(0);
        } catch (Exception ex) {
            Logger.logError("AdapterAlbums", "onViewRecycled", "Unexpected problem recycling view.", ex);
        }
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        try {
            if (this.cursor != null && this.cursor.isValid()) {
                // View may be reused, so it's necessary to set layout dimensions
                final GridLayoutManager.LayoutParams lp = ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams());
                // This resizes recycled cells to the current cell size.
                lp.width = lp.height = this.cellSize;

                // Get album at this position of the data set
                final MediaItem2 album = getAlbum(position);

                // No album at this position, bind empty data
                if (album == null) {
                    holder.bind(null, 0, null, null);
                    holder.cover.setImageResource(0);
                    return;
                }

                // Group albums use the group title colour and their styled icon; all others use
                // the default title colour with no icon.
                holder.bind(album, (IconStyles.isSpecialKey(album.bucketId) ? this.groupTitleColor : this.titleColor),
                            getIcon(album.bucketId), this.listener);
                bindCover(holder.cover, album);
            }
        } catch (Exception ex) {
            Logger.logError("AdapterAlbums", "onBindViewHolder", "Unexpected problem binding view.", ex);
        }
    }
}
