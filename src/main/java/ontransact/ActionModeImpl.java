/*
 * Implements an appcompat action mode whose title, subtitle and custom view live on an
 * ActionBarContextView and whose menu is a MenuBuilder owned by this object. The constructor
 * registers this object as the menu's callback, so item selections come back through
 * onMenuItemSelected and reach the client ActionMode.Callback as onActionItemClicked. invalidate
 * reruns onPrepareActionMode on the same menu, and finish reports onDestroyActionMode only once.
 */
package ontransact;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeImpl extends ActionMode implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView contextView;
    /**
     * Held weakly, so getCustomView returns null after setCustomView(null) or once the view has
     * been collected.
     */
    private WeakReference<View> customView;
    private ActionMode.Callback callback;
    private MenuBuilder menu;
    /**
     * Set by the first finish call and never reset, so onDestroyActionMode reaches the callback at
     * most once per instance.
     */
    private boolean finished;
    private boolean titleOptional;

    public ActionModeImpl(Context context, ActionBarContextView view, ActionMode.Callback callback,
            boolean isFocusable) {
        this.context = context;
        this.contextView = view;
        this.callback = callback;

        // Built on the context view's context. Items default to SHOW_AS_ACTION_IF_ROOM, so they
        // sit in the bar when there is space and in the overflow otherwise.
        menu = new MenuBuilder(view.getContext())
                .setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Registering here routes item selections to onMenuItemSelected and mode changes to
        // onMenuModeChange.
        menu.setCallback(this);
        this.titleOptional = isFocusable;
    }

    @Override
    public void setTitleOptionalHint(boolean titleUiChange) {
        // Keeps the base class hint and the view's flag in step, because isTitleOptional reads the
        // view.
        super.setTitleOptionalHint(titleUiChange);
        contextView.setTitleOptional(titleUiChange);
    }

    @Override
    public void setTitle(int resId) {
        // String resources resolve through the constructor's context, while menus inflate through
        // the view's context.
        setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        customView = view != null ? new WeakReference<View>(view) : null;
    }

    @Override
    public void invalidate() {
        // Only the prepare step runs again. The menu is neither cleared nor recreated, so the
        // callback updates the items that already exist.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.isTitleOptional();
    }

    @Override
    public View getCustomView() {
        return customView != null ? customView.get() : null;
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // onPrepareActionMode runs again before the context view shows its overflow menu.
        invalidate();
        contextView.showOverflowMenu();
    }
}
