package app.gallery.widget.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds no members; every listener method keeps the empty body of the library's simple listener.
 */
public final class PagerListener extends ViewPager.SimpleOnPageChangeListener {
}
