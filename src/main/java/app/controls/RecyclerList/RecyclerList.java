package app.controls.RecyclerList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal strip of equally sized items (effect thumbs, filter categories). Adapters size their
 * item views from getItemWidth/getItemHeight and wrap them in a RecyclerItemHolder, which reports
 * clicks and long clicks to the ItemListener. The selected position shows as the selected state of
 * its item view.
 */
public class RecyclerList extends RecyclerView {

    public interface ItemListener {
        /**
         * @return true if the action was consumed; for a long press this decides whether it is.
         */
        boolean onItemAction(RecyclerList list, View view, int position, boolean longPress);
    }

    private int itemWidth;
    private int itemHeight;
    private int selectedPosition = NO_POSITION;
    private boolean locked;
    private final ExtraSpaceGridLayoutManager layoutManager;

    public RecyclerList(Context context) {
        this(context, null);
    }

    public RecyclerList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new ExtraSpaceGridLayoutManager(context);
        layoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(layoutManager);
        // Each item keeps one dp of space on every side.
        addItemDecoration(new ItemSpacingDecoration(Math.round(getResources().getDisplayMetrics().density)));
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Adapters read the size when they create item views.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        // The next item off the strip's end is laid out ahead, so it shows at once when scrolled in.
        layoutManager.setExtraLayoutSpace(width);
    }

    /**
     * Scrolls to the position at once, without animation.
     */
    public void jumpToPosition(int position) {
        scrollToPosition(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            markSelected(getChildAt(i));
        }
    }

    /**
     * Rebinds every item, e.g. after the selection, the item size or the content changed.
     */
    public void refreshItems() {
        final Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A locked list takes every touch and does nothing with it: no scrolling and no item actions.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        markSelected(child);
    }

    private void markSelected(View child) {
        child.setSelected(getChildLayoutPosition(child) == selectedPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return locked || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return locked || super.onTouchEvent(event);
    }
}
