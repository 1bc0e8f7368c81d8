/*
 * Shows media as a vertical grid with drag-to-select, sizing cells from the screen shape and a
 * display mode. setLayoutMode picks a base and a maximum column count. updateLayout turns these
 * into the span count, the cell size given to the MediaGridAdapter and the bottom padding, and it
 * runs again on every adapter or configuration change. startDragSelect arms the DragSelector
 * registered in the constructor. That selector reports ranges back through onRangeSelected, which
 * informs the SelectionCallback and redraws the range.
 */
package app.gallery.widget.list.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import paramString2.MediaGridAdapter;
import aUx.MediaItem;

public final class ListMediaGrid extends RecyclerView implements DragSelector.RangeListener
{

    private final SpannedGridLayoutManager layoutManager;
    private final DragSelector dragSelector;
    /**
     * Cell width in pixels from the last updateLayout; it is also the bottom padding and the
     * offset used when scrolling back to an item.
     */
    private int itemSize;
    private SelectionCallback selectionListener;
    /**
     * The defaults 4 and 6 equal what setLayoutMode gives for mode 1 in portrait.
     */
    private int spanCount = 4;
    private int maxSpanCount = 6;


    public ListMediaGrid(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);

        // The manager gets this view so its span lookup can read the current adapter's view types.
        this.layoutManager = new SpannedGridLayoutManager(context, this);
        setLayoutManager(this.layoutManager);
        setHasFixedSize(true);

        // This view is the selector's range listener, so drag ranges arrive in onRangeSelected.
        this.dragSelector = new DragSelector(context, this);
        addOnItemTouchListener(this.dragSelector);

    }


    /**
     Обновляет размеры ячеек и раскладку в зависимости от текущей ориентации и режима отображения.
     */
    private void updateLayout()
    {

        if (getAdapter() == null)
        {

            return;

        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int spansAdjusted = this.spanCount;
        final int pixelsX = metrics.widthPixels;
        final int pixelsY = metrics.heightPixels;
        // With 4 base columns on a 2400x1080 screen, 1080/4 = 270 and 2400/270 = 8.9, which rounds
        // to 9 before the maxSpanCount cap. Portrait keeps the base count.
        final int calculated = pixelsX > pixelsY ? Math.round(pixelsX / ((float) pixelsY / spansAdjusted)) : spansAdjusted;
        final int spans = Math.min(calculated, this.maxSpanCount);
        this.itemSize = metrics.widthPixels / spans;
        final int minScreen = Math.min(pixelsX, pixelsY);
        final int columns = this.spanCount;
        final float divisor = 1.25f;
        // The height uses the base count, not the capped spans. At 1080x2400 with 4 columns,
        // itemSize is 270 and the height is min(1080/4/1.25 = 216, 270) = 216.
        final int itemHeight = Math.min((int) (minScreen / columns / divisor), this.itemSize);

        ((MediaGridAdapter) getAdapter()).setTargetSize(this.itemSize, itemHeight);

        this.layoutManager.setSpanCount(spans);
        this.layoutManager.getSpanSizeLookup().invalidateSpanIndexCache();

        // One cell width of bottom padding keeps space under the last row.
        setPadding(0, 0, 0, this.itemSize);

    }


    /**
     Сбрасывает текущее состояние {@link DragSelector}. Используется для завершения drag-сессии.
     */
    public void reset()
    {

        // Clears the drag session and stops auto-scroll; touches are then no longer intercepted
        // until startDragSelect arms the selector again.
        this.dragSelector.reset();

    }


    /**
     Устанавливает количество колонок и максимальное число span'ов в зависимости от выбранного режима отображения.

     @param mode Code режима отображения.
     */
    public void setLayoutMode(final int mode)
    {
        final int spansAdjusted;
        final int spansMax;

        // Unknown modes fall back to the mode 1 values.
        switch (mode)
        {
        case 0:
            spansAdjusted = 3;
            spansMax = 5;

            break;

        case 1:
            spansAdjusted = 4;
            spansMax = 6;

            break;

        case 2:
            spansAdjusted = 5;
            spansMax = 7;

            break;

        default:
            spansAdjusted = 4;
            spansMax = 6;

            String.valueOf(mode);

            break;
        }

        final Resources resources = getContext().getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final int spans;
        final int max;

        // In landscape, mode 0 gains one column and the other modes grow by half with truncation:
        // mode 1 gives 6 and 9, mode 2 gives 7 and 10.
        if (metrics.widthPixels > metrics.heightPixels)
        {

            if (mode == 0)
            {

                spans = spansAdjusted + 1;
                max = spansMax + 1;

            }
            else
            {

                final float divisor = 1.5f;

                spans = (int) (spansAdjusted * divisor);
                max = (int) (spansMax * divisor);

            }

        }
        else
        {

            spans = spansAdjusted;
            max = spansMax;

        }

        // The layout is rebuilt only when a count changes. Without an adapter the counts are still
        // stored, and the next swapAdapter applies them.
        if (this.spanCount != spans || this.maxSpanCount != max)
        {

            this.spanCount = spans;
            this.maxSpanCount = max;

            updateLayout();

        }

    }


    /**
     Прокручивает список к указанной позиции, если она находится за пределами полностью видимой области.

     @param position Позиция пролистывания.
     */
    public void scrollToItem(final int position)
    {
        final Adapter adapter = getAdapter();

        if (adapter != null)
        {

            // Adding one makes the first fully visible item count as out of view. For items 8 to
            // 27 fully visible, delegate 8 or less scrolls with an offset, 30 uses
            // scrollToPosition, and 9 to 27 cause no scroll.
            final int headers = this.layoutManager.findFirstCompletelyVisibleItemPosition() + 1;
            final int tails = this.layoutManager.findLastCompletelyVisibleItemPosition();
            final int delegate = ((MediaGridAdapter) adapter).toDelegatePosition(position);

            if (delegate < headers || delegate > tails)
            {

                final LinearLayoutManager manager = this.layoutManager;

                if (delegate < headers)
                {

                    // The item lands itemSize pixels below the top edge.
                    manager.scrollToPositionWithOffset(delegate, this.itemSize);

                }
                else
                {

                    manager.scrollToPosition(delegate);

                }

            }

        }

    }


    /**
     Начинает выделение диапазона при перетаскивании, начиная с заданной позиции.

     @param position Позиция запуска.
     */
    public void startDragSelect(final int position)
    {
        final Adapter adapter = getAdapter();

        if (adapter != null)
        {
            // The selector compares this with positions from getChildAdapterPosition, so the
            // caller's position is converted first.
            final int delegate = ((MediaGridAdapter) adapter).toDelegatePosition(position);

            this.dragSelector.start(delegate);

        }

    }


    /**
     Вызывается при изменении выделенного диапазона во время перетаскивания.

     @param start    Начальная позиция диапазона.
     @param end      Конечная позиция диапазона.
     @param selected Признак выделения.
     */
    @Override
    public void onRangeSelected(final int start, final int end, final boolean selected)
    {
        final Adapter adapter = getAdapter();

        if (adapter == null)
        {

            return;

        }

        final MediaGridAdapter media = (MediaGridAdapter) adapter;

        // The range is inclusive at both ends, and null items are skipped.
        for (int i = start; i <= end; i++)
        {
            final MediaItem item = media.getItem(i);

            // The listener hears only about items that are not placeholders. The redraw below
            // still covers the whole range.
            if (this.selectionListener != null && item != null && !item.special)
            {

                this.selectionListener.onItemSelectionChanged(item, selected);

            }

        }

        // The count is end + 1 - start, so start 5 and end 8 redraws 4 items. The Boolean.TRUE
        // payload asks for a payload bind instead of a full one.
        media.notifyItemRangeChanged(start, end + 1 - start, Boolean.TRUE);

        if (this.selectionListener != null)
        {

            // This fires once per call. The selector can make two calls for one finger move when
            // both ends of the range shift.
            this.selectionListener.onSelectionsFinished();

        }

        String.valueOf(start);
        String.valueOf(end);
        String.valueOf(selected);

    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The cast requires a CoordinatorLayout parent. A behavior that is already set is kept.
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();

        if (params != null && params.getBehavior() == null)
        {
            final AppBarLayout.ScrollingViewBehavior behavior = new AppBarLayout.ScrollingViewBehavior(getContext(), null);
            params.setBehavior(behavior);
        }

    }


    @Override
    protected void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        updateLayout();

        // Rebinding lets visible cells take the size just passed to the adapter.
        if (getAdapter() != null)
        {
            getAdapter().notifyDataSetChanged();
        }

    }


    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY)
    {

        try
        {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
        catch (final Exception ignored)
        {
            // Do nothing.
        }

    }


    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
    {

        try
        {
            super.onScrollChanged(l, t, oldl, oldt);
        }
        catch (final Exception ignored)
        {
            // Do nothing.
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent e)
    {

        // An exception is dropped and the event is reported as not consumed.
        try
        {
            return super.onTouchEvent(e);
        }
        catch (final Exception ignored)
        {
            return false;
        }

    }


    public void setSelectionListener(@Nullable final SelectionCallback listener)
    {

        this.selectionListener = listener;

    }


    @Override
    public void setAdapter(@Nullable final Adapter adapter)
    {

        // Adapter changes go through swapAdapter so updateLayout runs; existing views are removed
        // only when the adapter is cleared.
        swapAdapter(adapter, adapter == null);

    }


    @Override
    public void swapAdapter(@Nullable final Adapter adapter, final boolean removeAndRecycleExistingViews)
    {

        super.swapAdapter(adapter, removeAndRecycleExistingViews);

        // This runs after the base call, because updateLayout reads the new adapter.
        updateLayout();

    }


    // Обратная связь между селектором и плиткой.
    public interface SelectionCallback
    {

        /**
         Вызывается при изменении состояния выделения (для конкретного элемента).
         */
        void onItemSelectionChanged(@NonNull MediaItem item, boolean selected);

        /**
         Вызывается по завершению всех действий по выделению.
         */
        void onSelectionsFinished();

    }

}
