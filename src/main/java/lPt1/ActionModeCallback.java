/*
 * Declares callbacks for an appcompat support action mode: one when a mode starts, one when it
 * finishes, and a hook that may return a mode for a given callback.
 */
package lPt1;

public interface ActionModeCallback {

  void onSupportActionModeStarted(androidx.appcompat.view.ActionMode actionMode);

  void onSupportActionModeFinished(androidx.appcompat.view.ActionMode actionMode);

  androidx.appcompat.view.ActionMode onWindowStartingSupportActionMode(androidx.appcompat.view.ActionMode.Callback callback);
}
