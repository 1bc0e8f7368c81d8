package ixbeRex;

import android.view.View;

/**
 * Lets a view hierarchy carry the {@link BackDispatcherOwner} that handles its back events.
 */
public final class BackDispatcherOwnerViews {

    /**
     * Sets the {@link BackDispatcherOwner} associated with the given {@link View},
     * stored in the view's tag under {@link TagIds#TAG_BACK_PRESSED_OWNER}.
     *
     * @param view The view to set the owner on.
     * Typically the root view of an Activity, Fragment, or View.
     *
     * @param onBackPressedDispatcherOwner The owner associated with the view.
     */
    public static final void setOnBackPressedDispatcherOwner(View view,
            BackDispatcherOwner onBackPressedDispatcherOwner) {
        // Passing a null owner stores null under the tag. A null view throws NullPointerException.
        view.setTag(TagIds.TAG_BACK_PRESSED_OWNER, onBackPressedDispatcherOwner);
    }
}
