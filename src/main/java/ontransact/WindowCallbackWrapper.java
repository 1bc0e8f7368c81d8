/*
 * Implements Window.Callback by forwarding every call, with its arguments unchanged, to the
 * callback given to the constructor, and returns that callback's result. A subclass can override a
 * single method to intercept one event while all the others still reach the wrapped callback. The
 * wrapped callback is fixed at construction and cannot be null.
 */
package ontransact;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Final and never null once constructed. It is package-private, so code in the same package
     * can read it without getWrapped.
     */
    final Window.Callback wrapped;

    public WindowCallbackWrapper(Window.Callback wrapped) {
        if (wrapped == null) {
            // Rejecting null here means no forwarding method needs its own null check.
            throw new IllegalArgumentException(
                    "Window callback may not be null");
        }
        this.wrapped = wrapped;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Each dispatch method returns the wrapped callback's answer, so the wrapped callback, not
        // this class, decides whether an event counts as consumed.
        return wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return wrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return wrapped.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrapped.dispatchTrackballEvent(event);
    }

    /**
     * Final, so subclasses cannot hand out a different callback from the one they forward to.
     */
    public final Window.Callback getWrapped() {
        return wrapped;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrapped.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        wrapped.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        wrapped.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        wrapped.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Under the Window.Callback contract, a false result from the wrapped callback keeps the
        // panel menu from being shown.
        return wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return wrapped.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        wrapped.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        wrapped.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu,
            int deviceId) {
        // The list is passed through as it is, so any keyboard shortcut groups are added by the
        // wrapped callback.
        wrapped.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public boolean onSearchRequested() {
        // The two search overloads forward separately, and neither is routed through the other.
        return wrapped.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return wrapped.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        wrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(
            ActionMode.Callback callback) {
        // Each overload forwards to its matching overload, so the second one keeps the mode type.
        return wrapped.onWindowStartingActionMode(callback);
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(
            ActionMode.Callback callback, int type) {
        return wrapped.onWindowStartingActionMode(callback, type);
    }
}
