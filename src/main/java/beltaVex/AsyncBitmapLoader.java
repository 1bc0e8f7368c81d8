package beltaVex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import app.filters.effects.FilterEffectThumbView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes one effect's thumbnail and, when its asset exists, the "_90" rotated variant, then hands
 * both to the view that started the task.
 */
public final class AsyncBitmapLoader extends AsyncTask<String, Void, end.RecyclingBitmapDrawable[]> {

  // Background loader thread pool executor
  private final static ExecutorService executor = Executors
      .newFixedThreadPool(10);

  // All effects assets names - files in assets don't change
  private static List<String> effectAssetNames = null;

  private final Context context; // Application context.

  /**
   * @param context    Object of type Context.
   * @param filterView FilterEffectThumbView to be handled.
   */
  private AsyncBitmapLoader (Context context, FilterEffectThumbView filterView, String name) {
    // Make sure that outside code does not have to worry about initialization
    cacheAssetList(context);

    this.context = context;
    // The view is held weakly so a pending task does not keep a recycled or detached view alive.
    this.viewRef = new WeakReference<>(filterView);
    this.effectName = name;
  }

  /**
   * Method used to start loading each individual thumb view effect.
   */
  public static void startLoading (FilterEffectThumbView view, String effectName) {
    AsyncBitmapLoader task = new AsyncBitmapLoader(view.getContext(), view, effectName);
    // The placeholder has no bitmap; it only links the view to this task so getLoaderFor can find
    // it. It is set before execution so a later rebind sees the running task.
    final AsyncDrawable asyncDrawable = new AsyncDrawable(view.getContext().getResources(), null, task);
    view.setImageDrawable(asyncDrawable);
    // All tasks share one fixed pool of 10 threads.
    task.executeOnExecutor(executor, effectName);
  }

  /**
   * Cancel a currently pending task for loading a view, if any and if it is
   * different to the new effect name.
   *
   * @return True if loading for given view can proceed, false otherwise.
   */
  public static boolean cancelIfDifferent (ImageView view, String effectName) {
    AsyncBitmapLoader parent = getLoaderFor(view);
    if (parent != null) {
      final String effect = parent.effectName;
      // Task for same item already running - let it continue
      if (!(TextUtils.isEmpty(effectName) || effectName.compareToIgnoreCase(effect) != 0)) {
        return false;
      } else parent.cancel(true);
    }
    // With no running task, loading may proceed.
    return true;
  }

  /**
   * @param view FilterEffectThumbView whose loader is needed.
   * @return The loader set as drawable for given view
   */
  private static AsyncBitmapLoader getLoaderFor (ImageView view) {
    if (view != null) {
      final Drawable drawable = view.getDrawable();
      // Only the placeholder carries a loader; any other drawable yields null.
      if (drawable instanceof AsyncDrawable) {
        return ((AsyncDrawable) drawable).getLoader();
      }
    }

    return null;
  }

  /**
   * Decodes Effect drawable from assets.
   *
   * @param name Name of the effect whose thumbs to be loaded
   * @return Drawable initialized with thumb data, or null on failure.
   */
  private end.RecyclingBitmapDrawable decodeEffect (String name) {
    try {
      // Check if bitmap drawable was already created and saved
      end.RecyclingBitmapDrawable bmDrawable = StateCache.fetch(name);
      // A cached drawable skips decoding entirely.
      if (bmDrawable != null) {
        return bmDrawable;
      }

      InputStream inputStream;
      // Otherwise decode the bitmap from stream
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 takes 2 bytes per pixel instead of 4, e.g. 200x200 needs 80,000 bytes instead of
      // 160,000. JPEG has no alpha to lose.
      options.inPreferredConfig = Bitmap.Config.RGB_565;

      String assetName = name;
      // e.g. "sepia" opens "effects/sepia.jpg"; a name already ending in ".jpg" is used as is.
      if (!assetName.endsWith(".jpg")) {
        assetName = assetName.concat(".jpg");
      }
      inputStream = context.getAssets()
          .open("effects/".concat(assetName));

      // Decode input stream to bitmap
      Bitmap thumbBmp = BitmapFactory.decodeStream(inputStream, null, options);
      inputStream.close();

      // Scale to thumb size
      int dim = Focus.DeviceDisplay.getScaleDivisor(context.getResources());
      Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, dim, dim, true);
      // createScaledBitmap may return the source when it is already dim x dim; recycling it then
      // would destroy the result.
      if (!scaledBmp.equals(thumbBmp)) {
        end.BitmapHelper.recycleBitmap(thumbBmp);
      }

      bmDrawable = new end.RecyclingBitmapDrawable(context.getResources(), scaledBmp);
      return bmDrawable;
    }
    // Failures are not logged
    catch (Exception e) {
      ("Failed to load effect thumb: ").concat(name);
      // Any failure, including a missing asset, yields null, which callers treat as no thumb.
      return null;
    }
  }

  // Save reference to all available effects assets for future retrieval
  private static void cacheAssetList (Context context ) {
    // An empty list left by a failed read is retried on the next construction; a non-empty one is
    // never refreshed.
    if (AsyncBitmapLoader.effectAssetNames != null && !AsyncBitmapLoader.effectAssetNames.isEmpty())
      return;
    try {
      AsyncBitmapLoader.effectAssetNames =
          Arrays.asList(context.getAssets().list("effects"));
    } catch (Exception e) {
      app.log.Logger.logError("AsyncBitmapLoader", "cacheEffectsAssetsList",
          "Unexpected problem caching effects assets..", e);
      // Never null after this method, so doInBackground can call contains.
      AsyncBitmapLoader.effectAssetNames = new ArrayList<>();
    }
  }

  /**
   * Retrieves the cached thumbs of an effect.
   *
   * @param effectName Name of the effect whose thumbs to be loaded
   * @return Array of bitmaps, or null if the original thumb is not available.
   */
  public static Bitmap[] loadBitmaps (String effectName) {
    Bitmap[] bitmaps = new Bitmap[] { null, null };

    // Check the cache for the original thumb
    end.RecyclingBitmapDrawable bmDrawable = StateCache.fetch(effectName);
    if (!end.RecyclingBitmapDrawable.isBitmapInvalid(bmDrawable)) {
      bitmaps[0] = bmDrawable.getBitmap();
    }
    // Then the same for the rotated effect thumb
    String rotateName = effectName.concat("_90");
    bmDrawable = StateCache.fetch(rotateName);
    if (!end.RecyclingBitmapDrawable.isBitmapInvalid(bmDrawable)) {
      bitmaps[1] = bmDrawable.getBitmap();
    }
    // Null only when the original thumb is missing or invalid; the rotated slot may stay null.
    // Callers treat null as "start loading".
    return (end.BitmapHelper.isNullOrRecycled(bitmaps[0])) ? null : bitmaps;
  }

  /**
   * Update the FilterEffectThumbView with the loaded drawable on UI thread.
   *
   * @param result Object of type BitmapDrawable[].
   */
  @Override
  protected void onPostExecute (final end.RecyclingBitmapDrawable[] result) {
    // Results of cancelled tasks, or results without an original thumb, are dropped.
    if ((viewRef == null) || isCancelled() || result == null
        || end.RecyclingBitmapDrawable.isBitmapInvalid(result[0])) {
      return;
    }

    // Also check if this task is still assigned to the same view as the one
    // to be used here.
    // * If the view is not found any more also skip current operation
    final FilterEffectThumbView filterView = viewRef.get();
    AsyncBitmapLoader msgLoader = getLoaderFor(filterView);
    // A recycled view rebound to another effect holds a different loader, so stale results are not
    // shown on it.
    if (filterView != null && msgLoader == this) {
      final Bitmap[] bitmaps = new Bitmap[2];
      bitmaps[0] = result[0].getBitmap();
      if (!end.RecyclingBitmapDrawable.isBitmapInvalid(result[1]))
        bitmaps[1] = result[1].getBitmap();

      // Uses the view id, which onBindViewHolder set to the effect id before starting this task.
      filterView.setThumbs(filterView.getId(), bitmaps);
    }
  }

  /**
   * Loads the drawables for each of the thumbnails concurrently on a background
   * thread. Two thumbs are saved for each effect - one for original orientation
   * and one for rotated 90 orientation.
   *
   * @param params You can use arguments to specify multiple parameters.
   * @return Array of initialized bitmaps
   */
  @Override
  protected end.RecyclingBitmapDrawable[] doInBackground (String... params) {
    if (isCancelled()) {
      return null;
    }

    // Decode thumbs at foreground priority
    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

    // Decode and Save for current effect name
    final end.RecyclingBitmapDrawable[] drawables = new end.RecyclingBitmapDrawable[] { null, null };
    // The rotated decode below still runs if this one fails.
    drawables[0] = decodeEffect(effectName);
    // Update cache
    if (drawables[0] != null) {
      StateCache.store(effectName, drawables[0]);
    }

    // Then the same for the rotated effect thumb
    String rotateName = effectName.concat("_90");
    String assetName = rotateName;
    if (!assetName.endsWith(".jpg"))
      assetName = assetName.concat(".jpg");
    // Checking the asset list avoids opening a missing file; e.g. "sepia" looks for
    // "sepia_90.jpg".
    if (effectAssetNames.contains(assetName)) {
      drawables[1] = decodeEffect(rotateName);
      // Update cache
      if (drawables[1] != null) {
        StateCache.store(rotateName, drawables[1]);
      }
    }
    return drawables;
  }

  /**
   * Specialized Drawable that will be used for thumbnails and keeps a reference to the
   * loader as returned by getDrawable.
   */
  private static class AsyncDrawable extends end.RecyclingBitmapDrawable {

    private final WeakReference<AsyncBitmapLoader> loaderRef;

    /**
     * @param loader must be non-null, but can have been garbage collected in the meantime
     */
    AsyncDrawable (Resources res, Bitmap bm, AsyncBitmapLoader loader) {
      super(res, bm);
      // Weak, so the drawable does not keep a finished or cancelled task alive.
      this.loaderRef = new WeakReference<>(loader);
    }

    /**
     * @return AsyncBitmapLoader for current instance drawable. Check that is not marked
     * to be garbage collected for use.
     */
    AsyncBitmapLoader getLoader () {
      return loaderRef.get();
    }
  }

  /* Only need the name here as it is used in multiple places  */
  private final String effectName;

  // Weak reference to FilterEffectThumbView
  private final WeakReference<FilterEffectThumbView> viewRef; // Weak reference to FilterEffectThumbView to be updated.
}
