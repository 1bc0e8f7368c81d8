package paramString2;

import Parcel.MediaCursor;

import ReadString.GridListener;

import Rect.MediaSupport;

import Shutter.SelectionManager;

import WriteToParcel.MediaGridCell;
import WriteToParcel.MediaGridViewHolder;

import system.PlatformFlags;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.graphics.glide.extensions.GlideManager;

import com.elnedor.cp.R;

import con.GlideApp;
import con.GlideRequest;
import con.UriCacheKey;

import media.MediaTypes;

import get.LoadingDotsDrawable;

import base.AbsBaseActivity;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;

import java.util.List;
import java.util.Random;


import app.log.Logger;

import aUx.MediaItem;

/**
 * This adapter provides data binding for the main album grid.
 */
public final class MediaGridAdapter extends RecyclerView.Adapter<MediaGridViewHolder> {

    /**
     * Seeded from the clock, so each run draws a different sequence.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Holds colour resource IDs, not colours; they are resolved against the parent's resources
     * when a cell is created.
     */
    private final int[] tintColors;
    /**
     * The hosting context.
     */
    private final Context context;
    /**
     * The selection model used for item selection.
     */
    private final SelectionManager selection;
    /**
     * The listener of the grid.
     */
    private final GridListener listener;
    /**
     * The current data cursor.
     */
    private MediaCursor cursor;
    /**
     * The hint text shown on GIF and RAW cells.
     */
    private final String placeholder;
    /**
     * A drawable to display when loading fails.
     */
    private final Drawable errorDrawable;
    /**
     * The drawable used for RAW items.
     */
    private final Drawable rawDrawable;
    /**
     * The color used as the background for image items.
     */
    private final int backgroundColor;
    /**
     * The color used for drawing text on top of image items.
     */
    private final int hintColor;
    /**
     * The screen density factor.
     */
    private final float density;
    /**
     * Whether GIF items are loaded as animations at half the target size.
     */
    private final boolean lowRes;
    /**
     * The most recent cell size, in pixels.
     */
    private int cellSize;
    /**
     * Used to capture the most recent target size.
     */
    private int targetSize;

    /**
     * setTargetSize must run before cells are created or bound; until then cellSize and targetSize
     * are 0 and cells get zero width and height.
     */
    MediaGridAdapter(final Context context, final SelectionManager selection, final GridListener listener) {
        tintColors = new int[]{R.color.gallery_cell_tint_0,
                               R.color.gallery_cell_tint_1,
                               R.color.gallery_cell_tint_2,
                               R.color.gallery_cell_tint_3};
        // Stable IDs come from getItemId, so every cursor row must keep the same ID across cursor
        // swaps.
        setHasStableIds(true);
        this.context = context;
        this.selection = selection;
        this.listener = listener;
        final Resources res = context.getResources();
        this.placeholder = "...";
        this.lowRes = true;
        this.errorDrawable = new LoadingDotsDrawable(context, R.drawable.ic_document_error);
        this.rawDrawable = new LoadingDotsDrawable(context, R.drawable.ic_document_raw);
        this.backgroundColor = ResourcesCompat.getColor(res, R.color.gallery_grid_background, null);
        this.hintColor = ResourcesCompat.getColor(res, R.color.gallery_hint, null);
        this.density = res.getDisplayMetrics().density;
    }

    /**
     * Starts the thumbnail load for one cell; each branch ends by loading into the cell or setting
     * a drawable directly. A media category other than 0 or 2 throws, and onBindViewHolder catches
     * and logs it.
     */
    private void loadImage(final MediaGridCell cell, final MediaItem item) {

        final MediaTypes.MediaType state = item.type;
        // Only GIF and RAW cells show hint text; every other type passes null.
        final String placeholder = (state == MediaTypes.GIF || state == MediaTypes.DNG) ? this.placeholder : null;
        // RAW items fall back to the RAW icon on error; every other type uses the generic error
        // icon.
        final Drawable error = placeholderFor(state);
        final int rotation = Focus.RotationAngle.fromDegrees(item.orientation).degrees;

        // The hint size is a third of the cell, for example a 240 px cell gives 80.
        cell.loadDrawable(cellSize / 3, placeholder);
        // The signature combines URI, modification time, size and rotation, so a changed file or
        // orientation is not served from an older cached thumbnail.
        final UriCacheKey key = new UriCacheKey(item.uri, item.size,
                                                      item.dateModified, rotation);
        final Priority priority = GlideManager.getPriority(item.type);
        // RAW media is only displayed when enabled in the platform flags
        if (item.type != MediaTypes.DNG || PlatformFlags.rawDisplayEnabled) {


            final GlideRequest builder;
            if (item.type == MediaTypes.GIF) {
                // Because lowRes is always true, GIFs load as animations at half the target size,
                // for example 300 gives 150 x 150.
                if (this.lowRes) {
                    builder = GlideApp.with(this.context).asGif()
                            .load(item.uri)
                            .signature(key)

                            .priority(priority)
                            .error(error)
                            .placeholder(cell.getLoader())



                            .format(DecodeFormat.PREFER_RGB_565)
                            .override(this.targetSize / 2, this.targetSize / 2);
                } else {
                    builder = GlideApp.with(this.context).asBitmap()
                            .load(item.uri)
                            .signature(key)

                            .priority(priority)
                            .error(error)
                            .placeholder(cell.getLoader())



                            .format(DecodeFormat.PREFER_RGB_565)
                            .override(this.targetSize, this.targetSize);
                }
            } else {
                switch (item.type.category) {
                    case 0: {
                        builder = GlideApp.with(this.context).load(item.uri)
                                .signature(key)

                                .priority(priority)
                                .error(error)
                                .placeholder(cell.getLoader())



                                .format(DecodeFormat.PREFER_RGB_565)
                                .override(this.targetSize, this.targetSize);
                    }
                    break;
                    // Category 2 is the only one checked against MediaSupport.isLargeVideo before
                    // loading.
                    case 2: {
                        // Large items get a plain black thumbnail instead of a decoded preview
                        if (MediaSupport.isLargeVideo(item.type.category, item.size)) {
                            // The black fill returns before any request is built, so nothing is
                            // decoded for these items.
                            cell.setImageDrawable(new ColorDrawable(0xFF000000));
                            return;
                        }

                        builder = GlideApp.with(this.context).load(item.uri)
                                .signature(key)

                                .priority(priority)
                                .error(error)
                                .placeholder(cell.getLoader())



                                .format(DecodeFormat.PREFER_RGB_565)
                                .override(this.targetSize, this.targetSize);

                    }
                    break;
                    default: {
                        throw new UnsupportedOperationException("Media format not handled: " + item.type.toString());
                    }
                }
            }

            builder.centerCrop()
                    .into(cell);

        } else {
            // With RAW disabled, this is the RAW icon from placeholderFor, not the generic error
            // icon.
            cell.setImageDrawable(error);
        }
    }

    /**
     * Any state other than RAW, including null, maps to the generic error drawable.
     */
    private Drawable placeholderFor(final MediaTypes.MediaType state) {
        if (state == MediaTypes.DNG) {
            return this.rawDrawable;
        }
        return this.errorDrawable;
    }

    /**
     * Allows the view pool to be updated with the minimal thumbnail size that is generated/displayed.
     *
     * @param cellSize   - The desired cell size, in pixels, to define item cell size.
     * @param targetSize - The desired thumbnail size, in pixels, to be rendered by Glide.
     */
    public void setTargetSize(final int cellSize, final int targetSize) {
        // Both sizes must be positive. The new values apply only to cells created or bound after
        // this call.
        if (cellSize <= 0 || targetSize <= 0)
            throw new IllegalArgumentException("Invalid target size. Must be > 0.");

        this.targetSize = targetSize;
        this.cellSize = cellSize;
    }

    /**
     * Converts a grid position into this adapter's position. The grid holds no header rows, so
     * both are the same.
     */
    public int toDelegatePosition(final int position) {
        return position;
    }

    /**
     * Returns the media item for the specified position.
     *
     * @param position The 0-based adapter position.
     * @return A media item object, or {@code null} if not available.
     */
    public MediaItem getItem(final int position) {
        // With no cursor this returns null; binding treats null as an empty cell.
        if (this.cursor != null)
            return MediaItem.fromCursor(this.cursor, position);
        return null;
    }

    @Override
    public void onViewRecycled(final MediaGridViewHolder holder) {
        try {
            // The context is cast to AbsBaseActivity, and Glide is cleared only while the host
            // reports itself alive. The holder is recycled in both cases, and any exception is
            // logged rather than thrown.
            if (((AbsBaseActivity) this.context).isAlive())
                GlideApp.with(this.context).clear(holder.itemView);

            holder.recycle();
        } catch (Exception ex) {
            Logger.logError("AdapterGrid", "onViewRecycled", "Unexpected problem recycling view.", ex);
        }
    }

    @Override
    public int getItemCount() {
        return (this.cursor == null ? 0 : this.cursor.getCount());
    }

    @Override
    public long getItemId(final int position) {
        // Returns -1 when there is no cursor or it is empty.
        if (this.cursor != null && this.cursor.getCount() > 0)
            return this.cursor.getId(position);
        return -1L;
    }

    @Override
    public int getItemViewType(final int position) {
        // All cells share a single view type.
        return 1;
    }

    @Override
    public void onBindViewHolder(final MediaGridViewHolder holder, final int position, final List<Object> payloads) {
        try {
            // Payloads "e" and "d" update only the selection state, without reloading the image.
            // An empty payload list, any other payload, or an exception here falls through to the
            // full bind below.
            if (this.cursor != null && this.cursor.isValid() && !payloads.isEmpty()) {
                // Partial update with payload
                final boolean isEnable = payloads.contains("e");
                final boolean isDisable = payloads.contains("d");
                if (isEnable || isDisable) {

                    final MediaGridCell cell = (MediaGridCell) holder.itemView;
                    cell.setSelectionEnabled(this.listener.isSelectionEnabled());

                    final MediaItem item = cell.getItem();
                    // A cell shows as selected only when "e" was sent and the bound item is real
                    // and selected. When both "e" and "d" are present, "e" wins.
                    if (item == null || item.special || !isEnable || !this.selection.isSelected(item)) {
                        cell.setSelected(false);
                    } else {
                        cell.setSelected(true);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.logError("AdapterGrid", "onBindViewHolder", "Unexpected problem binding view, with payload.", ex);
        }

        // Full bind without payload
        super.onBindViewHolder(holder, position, payloads);
    }

    void setCursor(final MediaCursor cursor) {
        // The cursor swap and the full refresh happen together under the adapter's monitor.
        synchronized (this) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    @Override
    public MediaGridViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final MediaGridCell view;
        // This is set layout size on creation, to avoid redundancy later
        final int cellBackgroundColor = ResourcesCompat.getColor(parent.getResources(), this.tintColors[0], null);
        view = new MediaGridCell(this.context, this.density, cellBackgroundColor, this.backgroundColor, this.hintColor);
        view.setLayoutParams(new GridLayoutManager.LayoutParams(this.cellSize, this.cellSize));

        return new MediaGridViewHolder(view, this.selection);
    }

    @Override
    public void onBindViewHolder(final MediaGridViewHolder viewHolder, final int position) {
        try {
            if (this.cursor != null && this.cursor.isValid()) {

                final MediaGridCell view = (MediaGridCell) viewHolder.itemView;

                // Apply the listener's clear-graphics state to the cell
                view.setMelriTor(this.listener.getMelriTor());

                // View may be reused, so it's necessary to set layout dimensions
                final GridLayoutManager.LayoutParams lp = ((GridLayoutManager.LayoutParams) view.getLayoutParams());
                // This resizes recycled cells to the current cell size, which may have changed
                // since they were created.
                lp.width = lp.height = this.cellSize;

                // Bind image, if available
                final MediaItem item = getItem(position);
                if (item == null) {
                    // placeholderFor(null) gives the generic error drawable, and selection is
                    // switched off entirely for a missing item.
                    view.setImageDrawable(placeholderFor(null));
                    view.setSelected(false);
                    view.setSelectionEnabled(false);
                    return;
                }

                view.setItem(item);
                viewHolder.setListener(this.listener);
                final boolean enable = this.listener.isSelectionEnabled();

                // Placeholder items start no image load and are never shown as selected, but they
                // still follow the listener's selection-enabled state.
                if (item.special) {
                    // Bind dynamic placeholder
                    view.setPlaceholder();
                    view.setSelected(false);
                    view.setSelectionEnabled(enable);
                } else {
                    // Bind image to view
                    view.setSelected(this.selection.isSelected(item));
                    view.setSelectionEnabled(enable);
                    // Selection state is applied before the load starts, so it shows while the
                    // thumbnail is loading.
                    loadImage(view, item);
                }
            }
        } catch (Exception ex) {
            Logger.logError("AdapterGrid", "onBindViewHolder", "Unexpected problem binding view.", ex);
        }
    }
}
