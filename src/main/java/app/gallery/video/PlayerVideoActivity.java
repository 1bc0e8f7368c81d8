package app.gallery.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnedor.cp.R;

import get.CutoutHelper;
import BrariNor.VideoPlayerController;
import base.AbsBaseActivity;
import androidx.activity.result.ActivityResult;

/** Basic video player screen. */
public class PlayerVideoActivity extends BaseVideoActivity {

  private VideoPlayerController player;

  /**
   * Launches the custom video player.
   *
   * @param caller Calling activity.
   * @param uri Video uri.
   */
  public static void launchPlayer(@NonNull final AbsBaseActivity caller, @NonNull final Uri uri) {
    // Marked internal with actions hidden. It is started through the caller's launcher instead of
    // startActivity.
    final Intent intent = new Intent(caller, PlayerVideoActivity.class);
    intent.putExtra("parent_component_name", caller.getComponentName());
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.setData(uri);
    intent.putExtra("internal", true);
    intent.putExtra("show_actions", false);
    caller.intentLauncher.launch(intent);
  }

  @Override
  protected final void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CutoutHelper.enableCutoutMode(this);
    setContentView(R.layout.activity_player_video);
    final ViewGroup content = findViewById(R.id.activity_content);
    final Intent intent = getIntent();
    final boolean showActions = intent.getBooleanExtra("show_actions", false);
    // Autoplay stays off unless the caller sets "new_media".
    final boolean autoPlay = intent.getBooleanExtra("new_media", false);
    final Uri uri = getIntent().getData();
    player = new VideoPlayerController(this, content, isInternal(), showActions, uri, autoPlay);
  }

  @Override
  protected final void onPause() {
    if (player != null) {
      // Before Android N playback stops on pause; later versions stop it in onStop.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        player.releasePlayer();
      }
      // The player hears of every pause, even when playback keeps running until onStop.
      player.onReady();
    }

    // Always hand the current video uri back to the caller.
    final Uri uri = getIntentUri();
    if (uri != null) {
      final Intent intent = new Intent();
      intent.setData(uri);
      // Code 178 tags a result set by this player. It is set only when a uri is known.
      intent.putExtra("request_code", 178);
      setResult(RESULT_OK, intent);
    }

    super.onPause();
  }

  @Override
  protected final void onStop() {
    // The counterpart of the pre-N branch in onPause, so each version stops playback exactly once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (player != null) {
        player.releasePlayer();
      }
    }
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    final Uri uri = getIntentUri();
    // With no uri there is nothing to play, so the screen closes.
    if (uri == null) {
      finish();
    } else if (player != null) {
      player.setMedia(uri);
    }
  }

  @Override
  protected final void onNewIntent(@NonNull final Intent intent) {
    super.onNewIntent(intent);
    // The player is reset while getIntent() still returns the previous intent, because setIntent
    // comes after it; onResume then plays the new uri with a new player.
    if (player != null) {
      player.resetView();
    }
    this.setIntent(intent);
  }

  @Override
  public final void onBackPressed() {
    // Hand the current video uri back before the default handling finishes the screen.
    final Uri uri = getIntentUri();
    if (uri != null) {
      final Intent intent = new Intent();
      intent.setData(uri);
      intent.putExtra("request_code", 178);
      setResult(RESULT_OK, intent);
    }
    // Falls back to the default back handling only when there is no player or it does not consume
    // the press.
    if (player == null || !player.handleBack()) {
      super.onBackPressed();
    }
  }

  @Override
  public final void onConfigurationChanged(@NonNull final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public final void handleResult(ActivityResult result) {
    final Intent requestIntent = result.getData();
    final int resultCode = result.getResultCode();

    if (requestIntent != null && resultCode == RESULT_OK) {
      // Only results tagged 177 are handled. Everything else is ignored.
      final int requestCode = requestIntent.getIntExtra("request_code", 0);
      if (requestCode != 177) {
        return;
      }
      final Uri uri = requestIntent.getData();
      if (uri != null) {
        // Storing the uri in this activity's intent lets onResume load it, and the same uri is
        // passed back to the caller as a 178 result.
        getIntent().setData(uri);
        final Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra("request_code", 178);
        setResult(RESULT_OK, intent);
      }
    }
  }
}
