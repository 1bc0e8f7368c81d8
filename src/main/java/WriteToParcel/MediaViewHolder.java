/*
 * Connects a grid cell to touch handling: taps and long presses go to a MediaGridCallback, while a
 * shared SelectionManager tracks which items are chosen. In selection mode a tap toggles an
 * unlocked item; outside it the tap is forwarded. A long press adds an unlocked item, plays haptic
 * feedback and reports the item's position. Listeners are attached only while a callback is set,
 * and unbind clears the callback, image and item.
 */
package WriteToParcel;

import ReadString.GridItemHolder;
import ReadString.MediaGridCallback;

import Shutter.SelectionManager;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gallery.MediaItem;

import get.PlaceholderDrawable;

public final class MediaViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, GridItemHolder {

    private MediaGridCallback callback;
    private final SelectionManager selection;


    public MediaViewHolder(MediaGridCell cell, SelectionManager selection) {
        super(cell);

        // Disabling the view's own haptics leaves only the explicit feedback in onLongClick, whose
        // flags ignore this setting.
        cell.setHapticFeedbackEnabled(false);
        cell.setSoundEffectsEnabled(false);

        this.selection = selection;
    }

    @Override
    public boolean isPlaceholder() {
        if (((MediaGridCell)itemView).getDrawable() == null){
            return false;
        }
        return (((MediaGridCell)itemView).getDrawable() instanceof PlaceholderDrawable);
    }

    public void setCallback(final MediaGridCallback callback) {
        this.callback = callback;
        if (callback != null) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }else {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public MediaItem getDelegate() {
        return ((MediaGridCell) itemView).getItem();
    }

    @Override
    public void onClick(View view) {
        if (callback == null) {
            return;
        }

        MediaGridCell cell = (MediaGridCell)view;
        MediaItem item = cell.getItem();

        if (item == null) {
            return;
        }

        //Select item by tap.
        if (callback.isSelectionMode()) {

            // A locked item swallows the tap: no toggle and no callback.
            if (item.locked) {
                return;
            }

            // Selection state and the cell's selected flag change together; setSelected starts the
            // scale animation.
            if (selection.isSelected(item)) {
                selection.removeItem(item);
                cell.setSelected(false);
            }else {
                selection.add(item);
                cell.setSelected(true);
            }

            cell.setHighlighted(true);
            cell.invalidate();

            callback.release();
            return;
        }

        callback.onItemClick(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (callback == null) {
            return false;
        }

        MediaGridCell cell = (MediaGridCell)v;
        MediaItem item = cell.getItem();

        if (item == null) {
            return false;
        }

        if (item.locked) {
            return false;
        }

        //Select item by long-click.
        if (!selection.isSelected(item)) {
            selection.add(item);
            cell.setHighlighted(true);
            cell.setSelected(true);
        }

        cell.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        cell.invalidate();

        callback.onItemLongClick(item.position);
        callback.release();
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * setItem(null) also resets the cell's scale to 1, so a reused view starts unscaled.
     */
    public void unbind() {
        setCallback(null);
        ((MediaGridCell)itemView).setPadding(0, 0, 0, 0);
        ((MediaGridCell)itemView).setImageDrawable(null);
        ((MediaGridCell)itemView).setItem(null);
    }
}
