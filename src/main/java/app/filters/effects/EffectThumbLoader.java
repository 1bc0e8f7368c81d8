package app.filters.effects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import end.BitmapHelper;
import end.RecyclingBitmapDrawable;
import beltaVex.StateCache;

/**
 * Loads effects bitmap on background.
 */
public final class EffectThumbLoader extends AsyncTask<String, Void, RecyclingBitmapDrawable[]> {

    //Executor service used by all instances of async loader task.
    private static final ExecutorService executor = Executors.newFixedThreadPool(10);

    //Asset file names cache.
    private static List<String> assetNames = null;

    //View to update the image.
    private final WeakReference<FilterEffectThumbView> viewRef;

    //Context to be used on work thread.
    private final Context context;

    //Effect name.
    private final String effectName;

    /**
     * Constructor
     */
    private EffectThumbLoader(final Context context, final FilterEffectThumbView view, final String effectName) {

        //Initialize asset file names cache if not done.
        if (assetNames == null || assetNames.isEmpty()) {

            // The asset listing is kept in a static field and re-read while it is null or empty,
            // so a failed or empty listing is retried by the next loader.
            try {
                assetNames = Arrays.asList(context.getAssets().list("effects"));
            }
            catch (Exception e) {
                // An empty list makes doInBackground skip every accessory lookup until a later
                // constructor lists the assets successfully.
                assetNames = new ArrayList<>();
            }
        }

        this.context = context;
        // Weak so a pending task does not keep a recycled or detached view alive.
        this.viewRef = new WeakReference<>(view);
        this.effectName = effectName;
    }

    /**
     * Returns the async task attached to the view.
     */
    private static EffectThumbLoader findLoadingTask(final ImageView view) {

        if (view != null) {

            final Drawable drawable = view.getDrawable();
            // Only the LoadingDrawable set by loadInto links a view to its task; any other
            // drawable means no load is pending.
            if (drawable instanceof LoadingDrawable) {
                final LoadingDrawable controller = (LoadingDrawable) drawable;
                return controller.getTask();
            }
        }

        return null;
    }

    /**
     * Loads the effect bitmaps.
     */
    public static Bitmap[] loadBitmaps(final String effectName) {

        //Effect and accessory bitmaps.
        final Bitmap[] bitmaps = new Bitmap[]{null,null};

        //Attempt to load main effect.
        RecyclingBitmapDrawable image = StateCache.fetch(effectName);
        // Reads only entries stored by doInBackground, so this never touches assets or blocks on
        // decoding.
        if (!RecyclingBitmapDrawable.isBitmapInvalid(image))
            bitmaps[0] = image.getBitmap();

        //Attempt to load the accessory.
        image = StateCache.fetch(effectName.concat("_90"));
        if (!RecyclingBitmapDrawable.isBitmapInvalid(image))
            bitmaps[1] = image.getBitmap();

        //Verify main result.
        if (BitmapHelper.isNullOrRecycled(bitmaps[0])) {
            // A missing main bitmap returns null so the caller starts an async load; a missing
            // accessory just leaves slot 1 null.
            return null;
        }

        return bitmaps;
    }

    /**
     * Loads and sets the view image.
     */
    public static void loadInto(final FilterEffectThumbView view, final String effectName) {

        // The loading drawable must be on the view before execution starts, because onPostExecute
        // only updates a view whose drawable still points at this task.
        final EffectThumbLoader task = new EffectThumbLoader(view.getContext(), view, effectName);
        final LoadingDrawable loadingDrawable = new LoadingDrawable(view.getContext().getResources(), null, task);
        view.setImageDrawable(loadingDrawable);
        // Every loader shares one pool of 10 threads.
        task.executeOnExecutor(executor, effectName);
    }

    /**
     * Loads an effect bitmap from assets.
     */
    private RecyclingBitmapDrawable loadEffect(final String effectName) {

        try {

            //Attempts to load the bitmap from the cache.
            RecyclingBitmapDrawable image = StateCache.fetch(effectName);
            if (image != null) {
                return image;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which JPEG thumbs do
            // not use.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // For example, "x" opens "effects/x.jpg", and "x.jpg" is used unchanged.
            final String fileName = effectName.endsWith(".jpg")?
                    effectName : effectName.concat(".jpg");

            //Read the image from file and scale it to fit on the view.
            final InputStream stream = this.context.getAssets().open("effects/".concat(fileName));
            final Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            final int size = Focus.DeviceDisplay.getScaleDivisor(this.context.getResources());
            // Scales to a size x size square without keeping the aspect ratio; it may return the
            // same bitmap when it is already that size.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            if (!scaledBitmap.equals(bitmap)) { //Release the un-used bitmap.
                BitmapHelper.recycleBitmap(bitmap);
            }

            return new RecyclingBitmapDrawable(this.context.getResources(), scaledBitmap);
        }
        catch (Exception e) {
            // Any failure, including a missing asset or an undecodable file, yields null, which
            // callers treat as nothing loaded.
            return null;
        }
    }

    /**
     * Verifies if the view should load the given effect.
     */
    public static boolean shouldLoad(final ImageView view, final String effectName) {

        final EffectThumbLoader task = findLoadingTask(view);
        if (task != null) {

            //The view is already loading the same effect.
            if (!TextUtils.isEmpty(effectName) && effectName.compareToIgnoreCase(task.effectName) == 0) {
                return false;
            }

            // Cancelling makes the stale task's onPostExecute return early, so it cannot overwrite
            // the new effect.
            task.cancel(true);
        }

        return true;
    }

    @Override
    protected RecyclingBitmapDrawable[] doInBackground(final String... params) {

        // A task cancelled while queued skips all decoding.
        if (isCancelled()) {
            return null;
        }

        // Pool threads keep this priority for later tasks as well.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        //Effects bitmap.
        final RecyclingBitmapDrawable[] images = new RecyclingBitmapDrawable[]{null,null};

        //Attempt to load the main bitmap.
        images[0] = this.loadEffect(this.effectName);
        if (images[0] != null) {
            // Storing the result lets later binds take the synchronous loadBitmaps path.
            StateCache.store(this.effectName, images[0]);
        }

        //Attempt to load the accessory.
        final String accessoryName = this.effectName.concat("_90");
        // The accessory is opened only when "<name>_90.jpg" was listed, which avoids a failing
        // asset open for effects that have none.
        if (assetNames.contains(accessoryName.concat(".jpg"))) {

            images[1] = this.loadEffect(accessoryName);
            if (images[1] != null) {
                StateCache.store(accessoryName, images[1]);
            }
        }

        return images;
    }

    @Override
    protected void onPostExecute(final RecyclingBitmapDrawable[] images) {

        //Validate required data.
        if (this.viewRef == null || isCancelled() || images == null || RecyclingBitmapDrawable.isBitmapInvalid(images[0])) {
            return;
        }

        //Retrieve the view reference and task.
        final FilterEffectThumbView view = this.viewRef.get();
        final EffectThumbLoader task = findLoadingTask(view);

        // The view may have been rebound to another effect meanwhile; only the task still attached
        // to it may update it.
        if (view != null && task == this) {

            final Bitmap[] bitmaps = new Bitmap[]{null,null};

            bitmaps[0] = images[0].getBitmap();
            if (!RecyclingBitmapDrawable.isBitmapInvalid(images[1])) {
                bitmaps[1] = images[1].getBitmap();
            }

            //Complete view update.
            view.setThumbs(view.getId(), bitmaps);
        }
    }

    /**
     * Loading image drawable.
     */
    private static class LoadingDrawable extends RecyclingBitmapDrawable {

        //Reference to the task.
        private final WeakReference<EffectThumbLoader> taskRef;

        /**
         * Constructor.
         */
        LoadingDrawable(
                final Resources res,
                final Bitmap bitmap,
                final EffectThumbLoader task) {

            super(res, null);
            // Weak so the drawable does not keep a finished task alive; once it is collected,
            // findLoadingTask reports no task.
            this.taskRef = new WeakReference<>(task);
        }

        /**
         * Returns the task referenced by this drawable.
         */
        EffectThumbLoader getTask() {
            return this.taskRef.get();
        }
    }

}
