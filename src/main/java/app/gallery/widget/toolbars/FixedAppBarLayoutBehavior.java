package app.gallery.widget.toolbars;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Not draggable toolbar.
 */
public final class FixedAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Public constructor.
     *
     * @param context Current context.
     * @param attrs Attributes assigned to the custom view.
     */
    public FixedAppBarLayoutBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Vetoing every drag stops touches on the app bar itself from collapsing or expanding it.
        setDragCallback(new NoDragCallback());
    }

    private static final class NoDragCallback extends AppBarLayout.Behavior.DragCallback {

        @Override
        public boolean canDrag(final AppBarLayout appBarLayout) {
            return false;
        }
    }
}
