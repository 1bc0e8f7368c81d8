package app.gallery.widget.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager.PageTransformer} that applies a translation effect on the X axis to gallery items.
 * Pages at negative positions are not translated.
 */
public final class TranslationPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(final View page, final float position) {

        // Example: position 0.5 on a 1000 px page gives -500 px; negative positions stay at 0.
        final float x = (position < 0) ? 0.0f : -(page.getWidth() * position);
        page.setTranslationX(x);
    }
}
