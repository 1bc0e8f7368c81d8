package lPt1;

/**
 * Notified when a support action mode starts and finishes, and may supply one.
 */
public interface ActionModeCallback {

  void onSupportActionModeStarted(actionmode.SupportActionMode actionMode);

  void onSupportActionModeFinished(actionmode.SupportActionMode actionMode);

  actionmode.SupportActionMode onWindowStartingSupportActionMode(actionmode.SupportActionMode.Callback callback);
}
