package app.gallery.video;

import base.AbsBaseActivity;

/** Base video activity with common configs. */
public abstract class BaseVideoActivity extends AbsBaseActivity {

  /**
   * False when the "internal" extra is absent.
   */
  boolean isInternal() {
    return getIntent().getBooleanExtra("internal", false);
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
