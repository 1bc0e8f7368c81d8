package app.gallery.widget.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter to be used on the gallery {@link ViewPager}.
 */
public abstract class PagerAdapter {

    /**
     * Serves external observers; the pager's own observer is held separately in the field below.
     */
    private final DataSetObservable observable;
    /**
     * Single slot for the pager's internal observer, read and written only while holding this
     * adapter's lock.
     */
    private DataSetObserver observer;

    /**
     * No-arg public constructor.
     */
    public PagerAdapter() {

        observable = new DataSetObservable();
    }

    public abstract int getCount();

    @Deprecated
    public void startUpdate(final View container) {
        // Empty implementation.
    }

    /**
     * Main operation used by {@link ViewPager} to lazy-load the the container <em>view</em> or <em>fragment</em> of the item at the current position that you pass as an argument.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page index to be instantiated.
     *
     * @return A new object that represents that page which may be the container itself, but it may not be too.
     * The only requirement is the returned {@link Object} matters within {@link #isViewFromObject(View, Object)} through the {@link View} argument.
     */
    public abstract Object instantiateItem(final ViewGroup container, final int position);

    public abstract void destroyItem(final ViewGroup container, final int position, final Object object);

    @Deprecated
    public void setPrimaryItem(final View container, final int position, final Object object) {
        // Empty implementation.
    }

    @Deprecated
    public void finishUpdate(final View container) {
        // Empty implementation.
    }

    public abstract boolean isViewFromObject(final View view, final Object object);

    /**
     * Null means there is no state to restore.
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * Fraction of the pager width a page takes; 1.0 is one full page.
     */
    public float getPageWidth(final int position) {
        //noinspection MagicNumber
        return 1.0f;
    }

    /**
     * Notifies the registered observers that the adapter data has changed.
     */
    public void notifyDataSetChanged() {
        // Call the internal data-set observer.
        synchronized (this) {
            // The internal observer may not be set yet, so it is checked under the same lock used
            // by setViewPagerObserver.
            if (observer != null) {
                observer.onChanged();
            }
        }

        // Tell external observers that new data is available.
        observable.notifyChanged();
    }

    /**
     * Forwards to {@link #setPrimaryItem(View, int, Object)}.
     *
     * @see #setPrimaryItem(View, int, Object)
     */
    public void setPrimaryItemGroup(final ViewGroup container, final int position, final Object object) {

        // The group variants forward to the deprecated View overloads, so subclasses overriding
        // only the old methods are still called.
        setPrimaryItem(container, position, object);
    }

    /**
     * A later call replaces the previous observer, and null clears it.
     */
    void setViewPagerObserver(final DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }

    /**
     * @param state State previously returned from a previous call to {@link #saveState}.
     * @param loader The cl to be use when instantiating classes.
     */
    public void restoreState(final Parcelable state, final ClassLoader loader) {
        // Empty implementation.
    }

    public abstract int getItemPosition(final Object object);

    /**
     * Forwards to {@link #finishUpdate(View)}.
     *
     * @see #finishUpdate(View)
     */
    public void finishUpdateGroup(final ViewGroup container) {

        finishUpdate(container);
    }

    /**
     * Forwards to {@link #startUpdate(View)}.
     *
     * @see #startUpdate(View)
     */
    public void startUpdateGroup(final ViewGroup container) {

        startUpdate(container);
    }
}
