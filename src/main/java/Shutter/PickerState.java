package Shutter;

import android.content.Intent;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;
import app.style.ModeValidator;

/**
 * Class that holds all the state information of a picker.
 * It includes utility methods to save and restore the picker state from an {@link Intent}.
 */
public final class PickerState
{
    /**
     * Not final: restoreState and setDefaultToPreview both overwrite the constructor value.
     */
    private boolean defaultToPreview;
    private final ResumeCallback resumeCallback;

    private Parcelable albumsState;
    private Parcelable gridState;

    private int mediaSource;
    private Parcelable pagerState;

    /**
     * Media source always starts at 0. A null callback makes onResume throw.
     */
    PickerState(final boolean defaultToPreview, final ResumeCallback callback)
    {
        this.defaultToPreview = defaultToPreview;
        this.mediaSource = 0;
        this.resumeCallback = callback;
    }

    /**
     * Put the flag that determines if we should start directly on the preview or not.
     */
    public static void putDefaultToPreview(final Intent intent, final boolean value)
    {
        intent.putExtra("default_to_preview", value);
    }

    /**
     * Put the state of the grid to the target intent.
     */
    public static void putGridState(final Intent intent, final RecyclerView.LayoutManager layoutManager)
    {
        // The key must match the one restoreState reads. The same holds for every put method
        // below.
        intent.putExtra("state_grid", layoutManager.onSaveInstanceState());
    }

    /**
     * Put the state of the albums grid to the target intent.
     */
    public static void putAlbumsState(final Intent intent, final RecyclerView.LayoutManager layoutManager)
    {
        intent.putExtra("state_albums", layoutManager.onSaveInstanceState());
    }

    /**
     * Put the media source to the target intent.
     */
    public static void putMediaSource(final Intent intent, final int mediaSource)
    {
        intent.putExtra("media_source", mediaSource);
    }

    /**
     * Put the state of the item pager to the target intent.
     */
    public static void putPagerState(final Intent intent, final ViewPager pager)
    {
        intent.putExtra("state_pager", pager.onSaveInstanceState());
    }

    /**
     * Set the currently active media source.
     */
    public void setMediaSource(final int source)
    {
        this.mediaSource = source;
    }

    /**
     * Save the albums grid state.
     */
    public void saveAlbumsState(final RecyclerView.LayoutManager layoutManager)
    {
        this.albumsState = layoutManager.onSaveInstanceState();
    }

    public boolean isDefaultToPreview()
    {
        return this.defaultToPreview;
    }

    /**
     * @return The currently active media source.
     */
    public int getMediaSource()
    {
        return this.mediaSource;
    }

    /**
     * Restore the picker used state from the given intent.
     */
    public void restoreState(final Intent intent,
                             final int defMediaSource,
                             final boolean defDefaultToPreview)
    {
        // Each extra is removed right after it is read, so restoring again from the same intent
        // yields nulls and the caller's defaults rather than the old state. A missing parcelable
        // leaves its field null.
        this.albumsState = intent.getParcelableExtra("state_albums");
        intent.removeExtra("state_albums");

        this.gridState = intent.getParcelableExtra("state_grid");
        intent.removeExtra("state_grid");

        this.pagerState = intent.getParcelableExtra("state_pager");
        intent.removeExtra("state_pager");

        // The fallback default also goes through ModeValidator.validateMode before it is stored.
        final int modeNew = intent.getIntExtra("media_source", defMediaSource);
        intent.removeExtra("media_source");
        this.mediaSource = ModeValidator.validateMode(modeNew);

        // Falls back to defDefaultToPreview when the intent has no such extra.
        this.defaultToPreview = intent.getBooleanExtra("default_to_preview", defDefaultToPreview);
        intent.removeExtra("default_to_preview");
    }

    public Parcelable getAlbumsState()
    {
        return this.albumsState;
    }

    /**
     * Notify the resume callback.
     */
    public void onResume()
    {
        this.resumeCallback.resume();
    }

    /**
     * Sets the flag that determines if we should start directly on the preview or not.
     */
    public void setDefaultToPreview(final boolean value)
    {
        this.defaultToPreview = value;
    }

    /**
     * Save the grid state.
     */
    public void saveGridState(final RecyclerView.LayoutManager layoutManager)
    {
        this.gridState = layoutManager.onSaveInstanceState();
    }

    public Parcelable getPagerState()
    {
        return this.pagerState;
    }

    public Parcelable getGridState()
    {
        return this.gridState;
    }

    /**
     * Save the state of the item pager.
     */
    public void savePagerState(final ViewPager pager)
    {
        this.pagerState = pager.onSaveInstanceState();
    }

    public interface ResumeCallback
    {
        void resume();
    }
}
