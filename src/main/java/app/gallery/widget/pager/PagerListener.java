package app.gallery.widget.pager;

/**
 * Adds no members, so every method of the implemented interface must have a default body.
 */
public final class PagerListener implements ViewPager.OnPageChangeListener {
}
