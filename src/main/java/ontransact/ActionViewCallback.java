/*
 * Deprecated interface declaring no-argument callbacks for an action view expanding and
 * collapsing.
 */
package ontransact;

@Deprecated
public interface ActionViewCallback {
    void onActionViewExpanded();
    void onActionViewCollapsed();
}
