/*
 * An abstract AppCompat base activity that registers two activity-result launchers when
 * constructed, keeps the screen on, and switches between its own declared orientation and its
 * parent's around pause and resume on Android 8.0 and newer. onCreate reads both orientations once
 * through saveOrientations. onResume then requests the activity's own orientation, and onPause
 * requests the parent's, so the parent comes back in its own orientation. A background captured by
 * saveBackground is put back on pause and replaced with black on resume. getIntentUri takes a Uri
 * from the launching intent.
 */
package base;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.log.Logger;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

public abstract class AbsBaseActivity extends androidx.appcompat.app.AppCompatActivity {

 /**
  * One shared black drawable, shown on the decor view while the activity is resumed in place of
  * the saved background.
  */
 private static final ColorDrawable BLACK_BACKGROUND;
 static {
  BLACK_BACKGROUND = new ColorDrawable(Color.BLACK);
 }

 private AppContextHolder appContextHolder;

 private Drawable savedBackground;

 /**
  * Stays -1 until saveOrientations reads it, and also when the manifest lookup fails; onResume
  * skips the request while it is -1.
  */
 private int ownOrientation;

 /**
  * Declared orientation of the parent activity, with -1 meaning unknown; onPause restores it only
  * when it is known.
  */
 private int parentOrientation;

 public final ActivityResultLauncher<Intent> intentLauncher;

 public final ActivityResultLauncher<IntentSenderRequest> resultCallback;

 /**
  * Both launchers are registered here, in the constructor, because AndroidX requires
  * registerForActivityResult to be called before the activity is created.
  */
 public AbsBaseActivity() {

  ownOrientation = -1;
  parentOrientation = -1;

  final ActivityResultCallback<ActivityResult> cb =
   (result) -> {
    // Plain activity results go to handleResult, which does nothing here and is meant to be
    // overridden.
    handleResult(result); };
  intentLauncher =
   registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), cb);

  final ActivityResultCallback<ActivityResult> operation =
   (result) -> {
    // IntentSender results are forwarded to IntentSenderResults along with this activity.
    deliverResult(result); };
  resultCallback =
   registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), operation);
 }

 public void handleResult(final ActivityResult result) {

 }

 private void deliverResult(final ActivityResult result) {
  intents.IntentSenderResults.handleResult(this, result);
 }

 /**
  * Returns the screenOrientation declared in the manifest for the component, or -1 after logging
  * when the package manager does not know it.
  */
 private int getOrientationOf(final ComponentName componentName) {
  try {
   final PackageManager packageManager = this.getPackageManager();
   final ActivityInfo activityInfo =
    packageManager.getActivityInfo(componentName, 0);
   return activityInfo.screenOrientation;
  } catch(PackageManager.NameNotFoundException exception) {
   Logger.logError(
    "AbsBaseActivity", "getConfiguredOrientation",
    "Unexpected problem.", exception);
  }
  return -1;
 }

 /**
  * The intent's data Uri wins; if it is null, the first ClipData item's Uri is used; the result is
  * null when there is no intent, no data and no clip items.
  */
 public final Uri getIntentUri() {

  final Intent intent = getIntent();
  if(intent == null) {
   return null;
  }

  Uri result = intent.getData();
  if(result == null) {
   final ClipData clipData = intent.getClipData();
   if(clipData != null) {
    final int itemCount = clipData.getItemCount();
    if(itemCount > 0) {
     result = clipData.getItemAt(0).getUri();
    }
   }
  }
  return result;
 }

 // Puts back the saved decor background, or a black one.
 private void updateWindowBackground(final boolean savedInstance) {

  // Nothing is restored until saveBackground has captured a drawable.
  if(savedBackground == null) {
   return;
  }

  try {

   final Window window = getWindow();
   if(window != null) {
    final View view = window.getDecorView();
    // onPause passes true to show the saved background, and onResume passes false to show black.
    final Drawable drawable =
           savedInstance
           ? savedBackground
           : BLACK_BACKGROUND;
    view.setBackground(drawable);
   }

  } catch(Throwable exception) {
   Logger.logError(
    "AbsBaseActivity", "updateWindowBackground",
    "Unexpected problem.", exception);
  }
 }

 // Reads the declared orientations of this activity and of its parent.
 private void saveOrientations() {

  // Orientation switching happens only on Android 8.0 (SDK 26) and newer.
  if(!Rect.MediaSupport.isOreoOrNewer()) {
   return;
  }

  // The values have already been read, so the lookup runs once per instance.
  if(ownOrientation != -1) {
   return;
  }

  final Intent intent = getIntent();
  if(intent == null) {
   return;
  }

  ComponentName componentName;
  // A "parent_component_name" extra on the intent takes priority over the manifest's parent
  // activity.
  componentName =
   intent.getParcelableExtra("parent_component_name");
  if(componentName == null) {
   final Intent parentIntent = getParentActivityIntent();
   if(parentIntent != null) {
    componentName = parentIntent.getComponent();
   }
  }

  if(componentName == null) {
   return;
  }

  // Both orientations are read only when a parent component is known; otherwise both stay -1.
  ownOrientation = getOrientationOf(getComponentName());
  parentOrientation = getOrientationOf(componentName);
 }

 public final AppContextHolder getAppContextHolder() {
 
  // Created lazily on the first call and then reused for the rest of the activity's life.
  if(appContextHolder == null) {
   appContextHolder = new AppContextHolder(this);
  }
  return appContextHolder;
 }

 /**
  * Must run before onPause for the background swap to do anything; any exception, such as a
  * missing window, is logged instead of thrown.
  */
 public void saveBackground() {
  try {
   final Window window = getWindow();
   final View view = window.getDecorView();
   final Drawable drawable = view.getBackground();
   savedBackground = drawable;
  } catch(Exception e) {
   Logger.logError("AbsBaseActivity", "onCreate", "Unexpected problem.", e);
  }
 }


 @Override
 protected void onCreate(Bundle savedInstance) {

  super.onCreate(savedInstance);
  saveOrientations();
  Focus.DeviceDisplay.updateDimensions(this);

  final Window window = getWindow();
  window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  // WindowManager.LayoutParams.rotationAnimation exists only from API 18.
  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
   final WindowManager.LayoutParams params = window.getAttributes();
   params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE;
   window.setAttributes(params);
  }
 }

 @Override
 protected void onDestroy() {

  super.onDestroy();
 }

 @Override
 protected void onPause() {

  // The parent's orientation is requested before super.onPause, while this activity still controls
  // the window.
  if(Rect.MediaSupport.isOreoOrNewer()) {
   if(parentOrientation != -1) {
    setRequestedOrientation(parentOrientation);
   }
  }
  updateWindowBackground(true);
  super.onPause();
 }

 @Override
 protected void onResume() {

  super.onResume();
  if(Rect.MediaSupport.isOreoOrNewer()) {
   if(ownOrientation != -1) {
    setRequestedOrientation(ownOrientation);
   }
  }
  updateWindowBackground(false);
 }

 @Override
 protected void onStart() {

  super.onStart();
 }

 @Override
 protected void onStop() {

  super.onStop();
 }

 @Override
 public void onWindowFocusChanged(final boolean hasFocus) {

  super.onWindowFocusChanged(hasFocus);
  if(hasFocus) {
   // Sets the window dim to zero each time focus is gained; any failure is swallowed.
   try { getWindow().setDimAmount(0f); } catch(Throwable ignored) { }
  }
 }

 public boolean isAlive() {

  final int sdk = Build.VERSION.SDK_INT;
  // Below API 18 only isFinishing is checked.
  if(sdk >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
   return !isFinishing() && !isDestroyed();
  }
  return !isFinishing();
 }
}
