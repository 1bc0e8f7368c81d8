package ntv;

/**
 * Per-action visibility and show checks, plus binding to a VisibilityAdapter.
 */
public interface ActionGroup {
    boolean isActive();

    void setEnabled(boolean isActiveOnStart);

    TextUtils.VisibilityAdapter getDirection();

    boolean canShow(TextUtils.Action action);

    boolean isEmpty();

    void bind(TextUtils.VisibilityAdapter visibilityAdapter);

    boolean tryBind(TextUtils.Action action, TextUtils.VisibilityAdapter adapter);

    boolean isVisible(TextUtils.Action action);

    void clear();
}
