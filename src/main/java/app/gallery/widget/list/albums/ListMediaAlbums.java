/*
 * Shows albums as a vertical grid whose column count follows the screen shape, and passes a cell
 * size to the adapter, which must be an AlbumAdapter. Every adapter change and configuration
 * change runs updateLayout. That method sets the spans, cell size and padding. Exceptions from the
 * base scroll and touch handlers are dropped.
 */
package app.gallery.widget.list.albums;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import paramString2.AlbumAdapter;

public final class ListMediaAlbums extends RecyclerView
{

    private final GridLayoutManager layoutManager;
    private final int spacing;


    public ListMediaAlbums(@NonNull final Context context, @Nullable final AttributeSet attrs)
    {
        super(context, attrs);

        this.layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        this.layoutManager.setInitialPrefetchItemCount(10);

        setLayoutManager(this.layoutManager);
        setHasFixedSize(true);

        final float scale = context.getResources().getDisplayMetrics().density;
        // Spacing is 4 dp in pixels (11 px at density 2.75). It serves as side padding and as the
        // gap taken off each cell width.
        this.spacing = (int) (4.0f * scale);

    }


    /**
     Обновляет размеры ячеек и раскладку в зависимости от текущей ориентации экрана.
     */
    private void updateLayout()
    {

        if (getAdapter() == null)
        {
            return;
        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int pixelsX = metrics.widthPixels;
        final int pixelsY = metrics.heightPixels;

        final int disposition = 3;
        // In landscape the count is the width divided by a third of the height, rounded. At
        // 2400x1080, 2400/360 = 6.67 rounds to 7 and is then capped to 5 spans. Portrait stays at
        // 3.
        final int calculated = pixelsX > pixelsY ? Math.round(pixelsX / ((float) pixelsY / disposition)) : disposition;
        final int spans = Math.min(calculated, 5);
        // With 5 spans and 11 px spacing, a 2400 px width gives 469 px cells; the height is a
        // third of the shorter side, 360 px.
        final int itemWidth = (metrics.widthPixels / spans) - this.spacing;
        final int minScreen = Math.min(pixelsX, pixelsY);
        final int itemHeight = minScreen / 3;

        ((AlbumAdapter) getAdapter()).setTargetSize(itemWidth, itemHeight);

        this.layoutManager.setSpanCount(spans);
        // Cached span indices belong to the old column count.
        this.layoutManager.getSpanSizeLookup().invalidateSpanIndexCache();

        setPadding(this.spacing, this.spacing, this.spacing, itemWidth / 2);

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

        // Rebinding lets visible cells take the new size.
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


    @Override
    public void setAdapter(@Nullable final Adapter adapter)
    {

        // Adapter changes go through swapAdapter so updateLayout runs. Views are removed and
        // recycled only when the adapter is cleared.
        swapAdapter(adapter, adapter == null);

    }


    @Override
    public void swapAdapter(@Nullable final Adapter adapter, final boolean removeAndRecycleExistingViews)
    {

        // The layout is recomputed after the base call, since updateLayout reads the new adapter
        // and skips the work when it is null.
        super.swapAdapter(adapter, removeAndRecycleExistingViews);

        updateLayout();

    }

}
