/*
 * Hosts a gallery screen whose work is done by a MediaViewerController built in onCreate;
 * lifecycle callbacks, back presses, activity results and configuration changes are forwarded to
 * it. Each onStart starts the controller, hands it the current intent and shows its controls, so
 * intents set by onNewIntent or handleResult take effect there. onPause releases it, onStop stops
 * its loading and onDestroy destroys it.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.elnedor.cp.R;

import base.AbsBaseActivity;
import focus.MediaViewerController;
import app.log.LogMessage;
import androidx.activity.result.ActivityResult;
import aUX.ActivityResolver;

/** Hosts the local device gallery. */
public class GalleryActivity extends AbsBaseActivity {

  private boolean startPending;
  private MediaViewerController galleryModule;

  /**
   * Launch the gallery activity with preview mode disabled.
   *
   * @param context App context.
   */
  public static void launch(@NonNull final Context context) {
    // The resolved activity, not the raw context, starts the screen and supplies the parent
    // component name; NO_ANIMATION together with overridePendingTransition(0, 0) keeps the opening
    // transition from playing.
    final Activity activity = ActivityResolver.getActivity(context);
    final Intent intent = new Intent(activity, GalleryActivity.class);
    intent.putExtra("parent_component_name", activity.getComponentName());
    intent.putExtra("default_to_preview", false);
    final int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
    intent.addFlags(flags);
    activity.startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }

  /** True if preview mode was requested. */
  private boolean isPreviewRequested() {
    // Before the controller exists the intent extra decides, defaulting to false when the intent
    // or its extras are missing; afterwards the controller's exit-on-back flag is the answer.
    if (galleryModule != null) {
      return galleryModule.isExitOnBack();
    } else {
      final Intent intent = getIntent();
      final Bundle bundle = (intent == null) ? null : intent.getExtras();
      return (bundle != null) && bundle.getBoolean("default_to_preview", false);
    }
  }

  /** True if the current intent is not the main launcher action. */
  private boolean isNotMainAction() {
    // A null action counts as not main, since ACTION_MAIN.equals(null) is false.
    return !Intent.ACTION_MAIN.equals(getIntent().getAction());
  }

  @Override
  protected final void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final LogMessage message = new LogMessage("GalleryActivity", "onCreate");
    this.setContentView(R.layout.gallery_layout_activity);
    final ViewGroup content = findViewById(R.id.activity_content);
    // Both flags are read while galleryModule is still null, so isPreviewRequested falls back to
    // the intent extra.
    galleryModule = new MediaViewerController(this, content, isNotMainAction(), isPreviewRequested());
    saveBackground();
    message.getWeight();
  }

  @Override
  protected final void onResume() {
    super.onResume();
    if (startPending) {
      onStart();
    }

    if (galleryModule == null) {
      throw new IllegalStateException("Gallery module not set.");
    }
    galleryModule.onResume();
  }

  @Override
  protected final void onStart() {
    super.onStart();
    if ((galleryModule == null)) {
      throw new IllegalStateException("Gallery module not set.");
    }

    startPending = false;
    galleryModule.start();
    // The module is given the current intent on every start, including one replaced by onNewIntent
    // or handleResult.
    galleryModule.handleIntent(getIntent());
    galleryModule.showControls();
  }

  @Override
  protected final void onPause() {
    if (galleryModule != null) {
      galleryModule.release();
      // Dropping Glide's memory cache frees decoded images while the screen is in the background.
      Glide.get(this).clearMemory();
    }
    super.onPause();
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come first, because isNotMainAction reads getIntent(); only main-action
    // intents reach the controller right away, others wait for the next onStart.
    this.setIntent(intent);
    if (!isNotMainAction() && (galleryModule != null)) {
      galleryModule.handleIntent(getIntent());
    }
  }

  @Override
  protected final void onStop() {
    if (galleryModule != null) {
      galleryModule.loadingController.stopLoading();
    }
    super.onStop();
  }

  @Override
  protected final void onDestroy() {
    if (galleryModule != null) {
      galleryModule.destroy();
    }

    super.onDestroy();
  }

  @Override
  public final void onBackPressed() {
    // Let the module consume the back press first.
    if (galleryModule != null && galleryModule.handleBack()) {
      return;
    }

    super.onBackPressed();
  }

  @Override
  public final void handleResult(@NonNull final ActivityResult result) {
    final Intent requestIntent = result.getData();
    final int resultCode = result.getResultCode();

    if ((requestIntent != null) && (resultCode == Activity.RESULT_OK)) {
      final Uri uri = requestIntent.getData();
      final Intent baseIntent = this.getIntent();
      // Writing the returned uri onto the activity's own intent makes the next onStart hand it to
      // the controller again through handleIntent.
      baseIntent.setData(uri);
      if (galleryModule != null) {
        galleryModule.handleResult(baseIntent, 0, uri);
      }
    }
  }

  @Override
  public final void onConfigurationChanged(@NonNull final Configuration config) {
    super.onConfigurationChanged(config);
    if (galleryModule != null) {
      galleryModule.onConfigChanged();
    }
  }
}
