package ixbeRex;

/**
 * Ids of view tags used for storage in views.
 */
public final class TagIds {
    /**
     * Tag id under which a view keeps its {@link BackDispatcherOwner}.
     *
     * See {@link BackDispatcherOwnerViews#setOnBackPressedDispatcherOwner(android.view.View, BackDispatcherOwner)}.
     */
    public static final int TAG_BACK_PRESSED_OWNER = 2131362887;
}
