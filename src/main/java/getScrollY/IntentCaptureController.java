package getScrollY;

import GETMODIFIERS.StreamUtils;

import Import.MediaItem;

import app.log.Logger;

import aUX.ActivityResolver;

import aUX.MemoryManager;

import system.Terminate;

import Velrorex.StringResource;

import com9.PopupBase;

import end.BitmapHelper;

import geometry.Dimensions;

import lPT4.ThreadUtils;

import ReadInt.ProgressPopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.EnumSet;

/** Returns a captured image to the Activity that requested it by Intent. */
public final class IntentCaptureController {
    /**
     * Holds no state; calling its empty static methods makes the JVM load and initialize this
     * class ahead of its first real use.
     */
    public static final class Loader extends PopupBase implements View.OnClickListener {
        static void load() {
        }

        static void preload() {
        }

        /**
         * Default constructor.
         */
        protected Loader()
        {
            super(null);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onDismiss() {
        }
    }

    /**
     * Triggers loading of the {@link Loader} class.
     */
    public static void warmUp() {
        Loader.preload();
    }

    /**
     * Triggers loading of the {@link Loader} class.
     */
    public static void init() {
        Loader.load();
    }

    /**
     * Starts a background thread that returns the captured image to the calling Activity.
     * @param context Context.
     * @param requestUri Original request Uri.
     */
    public static void startCapture(Context context, Uri requestUri) {
        // Forces Loader class initialization before the worker thread starts.
        Loader.preload();
        // The progress is shown before the worker starts; completeIntent calls ProgressPopup.hide
        // once the result has been set.
        ProgressPopup.show(context, StringResource._NO_STRING_, EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));
        // Decoding and compressing run off the caller's thread; the Activity is completed later on
        // the main thread.
        Thread t = new Thread(() -> saveInBackground(context, requestUri));
        // Thread names appear in traces and crash reports.
        t.setName("intent_location");
        t.start();
    }

    /**
     * Resets Intent, to avoid multiple processing.
     * @param context Parent context.
     */
    public static void resetIntent(Context context) {
        try {
            // A failure to resolve the Activity, including a null return, lands in the catch and
            // is only logged.
            final Activity activity = ActivityResolver.getActivity(context);
            Intent intentInstance = activity.getIntent();
            if (intentInstance != null) {
                String action = intentInstance.getAction();
                // Only a non-empty action other than MAIN, compared ignoring case, is rewritten; a
                // null or empty action is left as is.
                if (!TextUtils.isEmpty(action) && action.compareToIgnoreCase(Intent.ACTION_MAIN) != 0) {
                    intentInstance.setAction(Intent.ACTION_MAIN);
                }
            }
        }
        catch (Exception ex) {
            Logger.logError("IntentCaptureController",
                    "resetIntent",
                    "Error resetting intent to Main type.", ex);
        }
    }

    /**
     * Gets the Intent output Uri, if any.
     * @param context Context.
     * @return Returns original output requested Uri, if any.
     */
    private static Uri getOutputUri(Context context)
    {
        Uri ret = null;
        try {
            final Activity activity = ActivityResolver.getActivity(context);
            Intent intent = activity.getIntent();
            Bundle paramsBundle = intent.getExtras();
            if (paramsBundle != null) {
                // Tries the typed Parcelable read first, then the untyped value; a non-Uri value
                // makes the cast throw, and the catch turns that into null.
                ret = paramsBundle.getParcelable("output");
                if (ret == null) {
                    ret = (Uri) paramsBundle.get("output");
                }
            }
        }
        catch (Exception ex) {
            Logger.logError("IntentCaptureController",
                    "getIntentCaptureRequestUri",
                    "Failed to get intent capture Uri.", ex);
            ret = null;
        }
        return ret;
    }

    /**
     * Loads the image from the request Uri and sets it as the Activity result, either written to
     * the Intent output Uri or as inline data.
     * @param context Parent context.
     * @param requestUri Original request Uri.
     */
    private static void saveCapture(Context context, Uri requestUri) {
        Bitmap bitmap = null;
        OutputStream os = null;
        ByteArrayOutputStream bs = null;
        try {
            MediaItem mediaFile = MediaItem.fromUri(context, requestUri);
            Dimensions targetDimensions = BitmapHelper.getBitmapSize(context, mediaFile);
            // The same Dimensions object is passed as both the target size and the bitmap size.
            Dimensions bitmapDimensions = targetDimensions;
            bitmap = BitmapHelper.getBitmap(context, mediaFile,
                    targetDimensions, bitmapDimensions, false, true);

            Intent intent = null;
            // An undecodable source cancels the request, and no result Intent is built.
            if (bitmap == null) {
                ActivityResolver.getActivity(context).setResult(Activity.RESULT_CANCELED);
            } else {
                Uri outputUri = getOutputUri(context);
                // With an output Uri, the full-size JPEG at quality 95 is written there, and the
                // result carries only that Uri.
                if (outputUri != null) {
                    os = context.getContentResolver().openOutputStream(outputUri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                    os.close();
                    intent = new Intent();
                    intent.setData(outputUri);
                } else {
                    bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bs);
                    final byte[] jpegData = bs.toByteArray();
                    Bitmap scaled = decodeScaled(jpegData, 100 * 1024);
                    intent = new Intent("inline-data");
                    intent.putExtra("data", scaled);
                }
                ActivityResolver.getActivity(context).setResult(Activity.RESULT_OK, intent);
            }
        }
        catch (Exception ex) {
            Logger.logError("IntentCaptureController",
                    "internalCompleteIntent",
                    "Error returning file: " + (requestUri == null ? "<NULL>" : requestUri.getPath()),
                    ex);
            // Any failure above, including an output Uri that cannot be opened, reports
            // cancellation instead of a partial result.
            ActivityResolver.getActivity(context).setResult(Activity.RESULT_CANCELED);
        }
        finally {
            // Recycling the full-size bitmap leaves the returned data intact, because the inline
            // extra holds the separately decoded scaled bitmap.
            BitmapHelper.recycleBitmap(bitmap);
            StreamUtils.closeStream(os);
            StreamUtils.closeStream(bs);
        }
        // A weak reference keeps the queued completion from holding the Activity alive;
        // completeIntent does nothing once the Activity is collected.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        // Completion is posted for every outcome, after setResult, so the result is in place
        // before Terminate.terminate runs.
        ThreadUtils.runOnMainThread( () -> completeIntent(contextRef), "IntentCaptureController".concat(".internalCompleteIntent"));
    }

    /**
     * Computes the sample size from the maximum side length and the maximum pixel count.
     */
    private static int computeSampleSize(BitmapFactory.Options opt, int maxSide, int maxPixels) {
        // Doubles keep w * h from overflowing int on large images and keep the division
        // fractional.
        final double w = opt.outWidth;
        final double h = opt.outHeight;

        int byPixels;
        if (maxPixels < 0){
            byPixels = 1;
        } else {
            // Example: 4000x3000 with maxPixels 102,400 gives sqrt(117.19) = 10.83, rounded up to
            // 11.
            byPixels = (int) Math.ceil(Math.sqrt((w * h) / maxPixels));
        }

        int bySize;
        if (maxSide < 0){
            // A negative maxSide means no side cap; in that case the method always returns
            // byPixels, whatever this value is.
            bySize = 128;
        } else {
            // The smaller quotient wins. Example: 4000x3000 with maxSide 1000 gives min(4, 3) = 3,
            // and together with byPixels 11 the result is 11.
            bySize = (int) Math.min(Math.floor(w / maxSide), Math.floor(h / maxSide));
        }

        if (bySize < byPixels) {
            // if both set, take the one that downsamples  more
            return byPixels;
        }
        // if only one set, take that one not matter the result
        if (maxPixels < 0 && maxSide < 0) {
            // With both caps negative, no downsampling is applied.
            return 1;
        } else if (maxSide < 0){
            return byPixels;
        } else {
            return bySize;
        }
    }

    /**
     * Rounds the computed sample size up to a power of two, or to a multiple of 8 above 8.
     */
    private static int toPowerOfTwo(BitmapFactory.Options opt, int maxSide, int maxPixels) {
        int computed = computeSampleSize(opt, maxSide, maxPixels);

        int ret = 1;
        // Up to 8 this gives the smallest power of two not below computed: 3 gives 4, 5 gives 8,
        // and 1 or less gives 1.
        if (computed <= 8) {
            while (ret < computed) {
                ret <<= 1;
            }
        } else {
            // Above 8 the value is rounded up to a multiple of 8: 11 gives 16, 17 gives 24.
            ret = ((computed + 7) / 8) * 8;
        }
        return ret;
    }

    /**
     * Performs a downscaling (if needed) of received buffer.
     * @param srcData Original buffer.
     * @param maxPixels Maximum pixels in bitmap.
     * @return Returns created bitmap.
     */
    private static Bitmap decodeScaled(byte[] srcData, int maxPixels) {
        Bitmap ret = null;
        try {
            BitmapFactory.Options meta = new BitmapFactory.Options();
            // This bounds-only pass reads the image size without allocating pixels.
            meta.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(srcData, 0, srcData.length, meta);
            if (meta.outWidth <= 0 || meta.outHeight <= 0) {
                // Invalid image
                return null;
            }

            // Only the pixel cap applies here. Example: 4000x3000 gives 11, rounded to 16, which
            // decodes to about 250x188.
            meta.inSampleSize = toPowerOfTwo(meta, -1, maxPixels);
            meta.inJustDecodeBounds = false;
            meta.inPreferredConfig = Bitmap.Config.ARGB_8888;

            ret = BitmapFactory.decodeByteArray(srcData, 0, srcData.length, meta);
        }
        catch (final OutOfMemoryError ex) {
            // Running out of memory yields null instead of propagating, and memory is trimmed for
            // later work.
            Logger.logError("IntentCaptureController",
                    "makeBitmap",
                    "Error making bitmap.", ex);
            MemoryManager.trimMemory();
        }
        return ret;
    }

    /**
     * Saves image in background, without blocking main application thread.
     * @param context Main context.
     * @param requestUri Original request Uri.
     */
    private static void saveInBackground(Context context, Uri requestUri) {
        saveCapture(context, requestUri);
    }

    /**
     * Completes the launching Activity running UI thread, if required.
     * @param contextRef Parent context.
     */
    private static void completeIntent(WeakReference<Context> contextRef) {
        // The Activity may be gone by the time this runs on the main thread; if so, neither the
        // camera update nor termination happens.
        Context context = contextRef.get();
        if (context != null) {
            ProgressPopup.hide(context);
            Terminate.terminate(context, false, "IntentCaptureController".concat(".internalCompleteIntent.run"));
        }
    }
}
