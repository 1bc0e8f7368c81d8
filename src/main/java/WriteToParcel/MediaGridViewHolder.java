package WriteToParcel;

import ReadString.GridListener;

import Shutter.SelectionManager;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import aUx.MediaItem;

/**
 * Holds one grid cell. A long press selects its item; while the listener reports selection
 * enabled, a tap toggles it, and otherwise opens it.
 */
public final class MediaGridViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    private GridListener listener;
    private final SelectionManager selection;

    public MediaGridViewHolder(MediaGridCell cell, SelectionManager selection) {
        super(cell);

        // Touch feedback stays off by default. The long press forces its vibration with flags
        // instead.
        cell.setHapticFeedbackEnabled(false);
        cell.setSoundEffectsEnabled(false);

        this.selection = selection;
    }

    /**
     * A null listener also removes both click listeners, so a recycled view ignores touches.
     */
    public void setListener(final GridListener listener) {
        this.listener = listener;
        itemView.setOnClickListener(listener != null ? this : null);
        itemView.setOnLongClickListener(listener != null ? this : null);
    }

    @Override
    public void onClick(View view) {
        MediaGridCell cell = (MediaGridCell) view;
        MediaItem item = cell.getItem();

        if (listener == null || item == null || item.special) {
            return;
        }

        // Taps toggle only while selection is enabled.
        if (!listener.isSelectionEnabled()) {
            listener.onItemClick(item);
            return;
        }

        if (selection.isSelected(item)) {
            selection.removeItem(item);
            cell.setSelected(false);
        } else {
            selection.add(item);
            cell.setSelected(true);
        }
        cell.invalidate();
        listener.onSelectionChanged();
    }

    @Override
    public boolean onLongClick(View view) {
        MediaGridCell cell = (MediaGridCell) view;
        MediaItem item = cell.getItem();

        if (listener == null || item == null || item.special) {
            return false;
        }

        // A long press only ever adds to the selection.
        if (!selection.isSelected(item)) {
            selection.add(item);
            cell.setSelected(true);
        }

        // The flags make the vibration happen even though the constructor turned haptic feedback
        // off for this view.
        cell.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        cell.invalidate();

        listener.onItemLongClick(item.position);
        listener.onSelectionChanged();
        return true;
    }

    /**
     * Clears listeners, image and item so the holder can be bound again.
     */
    public void recycle() {
        setListener(null);
        ((MediaGridCell) itemView).setImageDrawable(null);
        ((MediaGridCell) itemView).setItem(null);
    }
}
