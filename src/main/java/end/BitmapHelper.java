/*
 * Reads image sizes and decodes images from a MediaItem stream into Bitmaps sized to limit memory
 * use, then scales, transforms and frees them. getBitmap takes a known source size, such as the
 * one getBitmapSize reads, and a target size. It picks a pixel format and a subsampling factor
 * through calculateInSampleSize, then decodes through decodeBitmap, retrying with cheaper settings
 * after trimming memory. scaleToMaxSize and transformBitmap recycle their input when a different
 * bitmap comes back, so callers must continue with the returned object. getBitmapSize and
 * getBitmap log failures and return null instead of throwing.
 */
package end;

import GETMODIFIERS.StreamUtils;

import Import.MediaItem;

import system.PlatformFlags;
import aUX.MemoryManager;

import app.math.AspectRatioUtils;
import app.math.MathUtils;
import app.log.Logger;
import geometry.Dimensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Helper class to Manipulate Bitmaps
 */
public class BitmapHelper {

    /**
     * Returns null when no stream can be opened or when any exception is thrown; on success the
     * Dimensions hold the stored pixel size of the image.
     */
    public static Dimensions getBitmapSize(Context context, MediaItem imageItem) {
        "Getting bitmap size with Uri: ".concat(String.valueOf(imageItem.uri));
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = context.getResources()
                    .getDisplayMetrics().densityDpi;

            InputStream input = StreamUtils.openInputStream(context, imageItem);
            if (input == null) {
                return null;
            }

            // With inJustDecodeBounds set, the decoder allocates no pixels and only fills outWidth
            // and outHeight, so even a very large image can be measured cheaply.
            options.inJustDecodeBounds = true; //decode bounds only (null)
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            "Image size obtained. WxH: "
                    .concat(Integer.toString(options.outWidth))
                    .concat("x")
                    .concat(Integer.toString(options.outHeight));
            return new Dimensions(options.outWidth, options.outHeight);

        } catch (Exception ex) {
            Logger.logError(
                    "BitmapHelper",
                    "getBitmapSize",
                    "Failed to get bitmap size.", ex);
        }
        return null;
    }

    /**
     * Shared guard for the other helpers, so a recycled bitmap is handled the same as a missing
     * one.
     */
    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return (bitmap == null || bitmap.isRecycled());
    }

    /**
     * False for a null or recycled bitmap.
     */
    public static boolean hasTransparency(Bitmap bitmap) {
        return !isNullOrRecycled(bitmap) && bitmap.hasAlpha();
    }

    /**
     * Returns false whenever either side is null or recycled, even when both arguments are the
     * same recycled object.
     */
    public static boolean isSameBitmap(Bitmap a, Bitmap b) {
        if (!isNullOrRecycled(a) && !isNullOrRecycled(b)) {
            return a.equals(b);
        } else return false;
    }

    /*
     * Get bitmap for certain width and height (memory usage).
     * Cancels if any of the source dimension is less than 24 pixels.
     */
    public static Bitmap getBitmap
    (Context context, MediaItem imageItem, Dimensions sourceDimensions, Dimensions targetDimensions, boolean forceSmaller, boolean hasAlpha) {
        "Getting bitmap."
                .concat(" Real Size: ").concat(sourceDimensions.toString())
                .concat(" Limit: ").concat(targetDimensions.toString())
                .concat(" Allow Largest: ").concat(Boolean.toString(forceSmaller))
                .concat(" Uri: ").concat(String.valueOf(imageItem.uri));
        Bitmap bitmap = null;

        try {

            // Example: a 20x400 source is rejected because its width is under 24, and null is
            // returned before any stream is opened.
            if (sourceDimensions.width < 24 || sourceDimensions.height < 24) {
                "Bitmap is too small. Operation cancelled. Size:"
                        .concat(Integer.toString(sourceDimensions.width))
                        .concat("x")
                        .concat(Integer.valueOf(sourceDimensions.height).toString());
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = context.getResources()
                    .getDisplayMetrics().densityDpi;
            if (PlatformFlags.supportsQualityDecoding) {
                configureQuality(options);
            }
            options.inJustDecodeBounds = false; //decode bitmap
            // ARGB_8888 is used only when alpha is requested and the low-memory flag is off;
            // otherwise RGB_565 is used, which takes half the bytes per pixel and keeps no alpha
            // channel.
            options.inPreferredConfig = (!PlatformFlags.useLowMemoryConfig && hasAlpha) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            options.inSampleSize = calculateInSampleSize(sourceDimensions.width, sourceDimensions.height, targetDimensions.width, targetDimensions.height, forceSmaller);
            bitmap = decodeBitmap(context, imageItem, options);

            // Up to three decodes are tried, each retry after trimming memory: first the original
            // settings, then RGB_565, then a sample size recomputed with round-to-nearest, which
            // for forceSmaller true can raise the factor, for example from 3 to 4.
            if (bitmap == null) { //Low memory?
                MemoryManager.trimMemory();

                //Retry with a lower-memory pixel format
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = decodeBitmap(context, imageItem, options);

                if (bitmap == null) { //Low memory?
                    MemoryManager.trimMemory();

                    //Our last chance: must be smaller
                    options.inSampleSize = calculateInSampleSize(sourceDimensions.width, sourceDimensions.height, targetDimensions.width, targetDimensions.height, false);
                    // When forceSmaller was already false, the factor recomputed above is
                    // unchanged, so this attempt repeats the second one with the RGB_565 format it
                    // kept.
                    bitmap = decodeBitmap(context, imageItem, options);
                }
            }

        } catch (Exception ex) {
            // Exceptions other than OutOfMemoryError raised inside decodeBitmap end up here and
            // stop the retries; since each retry starts only after a null result, null is
            // returned.
            Logger.logError("BitmapHelper",
                    "getBitmap",
                    "Failed to get bitmap file.", ex);
        }
        return bitmap;
    }

    //do not call on UI thread
    private static Bitmap decodeBitmap(Context context, MediaItem imageItem, BitmapFactory.Options options) {
        // Opens a fresh stream on every attempt because decoding consumes it. Returns null for a
        // missing stream, a null or recycled result, or an OutOfMemoryError, and lets other
        // exceptions propagate to getBitmap.
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            input = StreamUtils.openInputStream(context, imageItem);
            if (input == null) {
                return null;
            }
            // Closing this wrapper in finally also closes the stream it wraps.
            input = new BufferedInputStream(input);
            bitmap = BitmapFactory.decodeStream(input, null, options);

            if (!isNullOrRecycled(bitmap)) {
                "Decoded bitmap: ".concat(String.valueOf(imageItem.uri));
            } else {
                return null;
            }
        } catch (OutOfMemoryError ooM) {
            Logger.logError("BitmapHelper",
                    "decode",
                    "Out of memory decoding bitmap.", ooM);

            //Deallocate bitmap from memory
            recycleBitmap(bitmap);
            MemoryManager.trimMemory();
        } finally {
            StreamUtils.closeInputStream(input);
        }
        return bitmap;
    }

    /*
     * Calculate subsampling size aka inSampleSize (memory usage).
     */
    private static int calculateInSampleSize(
            int realWidth,
            int realHeight,
            int requestedWidth,
            int requestedHeight,
            boolean forceSmaller) {

        //Orient the real size like the requested size
        Dimensions longerEdge = new Dimensions();
        // The real size is turned to match the requested box: 3000x4000 against a 1000x800 request
        // becomes 4000x3000, so long sides are compared with long sides.
        if (requestedWidth > requestedHeight) {
            longerEdge.width = Math.max(realWidth, realHeight);
            longerEdge.height = Math.min(realWidth, realHeight);
        } else if (requestedWidth <= requestedHeight) {
            longerEdge.width = Math.min(realWidth, realHeight);
            longerEdge.height = Math.max(realWidth, realHeight);
        }

        //Image is smaller than requested? Don't subsample
        if (longerEdge.width <= requestedWidth && longerEdge.height <= requestedHeight) {
            // Example: a real 600x400 against 1000x800 fits inside the request and is decoded at
            // full size.
            return 1;
        }

        // Calculate ratios of height and width to requested height and width
        int inSampleSize;
        // The factor divides the shorter oriented real side by its requested counterpart. Example:
        // 4000x3000 against 1000x800 gives 3000/800 = 3.75, floored to 3.
        if (forceSmaller) { //round down: result may exceed the requested size
            inSampleSize = (int) Math.floor((double) ((longerEdge.width > longerEdge.height) ? longerEdge.height : longerEdge.width) / (double) ((longerEdge.width > longerEdge.height) ? requestedHeight : requestedWidth));
        } else { //round to nearest: may not be as big as requested size
            // The same 3000/800 = 3.75 rounds to 4 here.
            inSampleSize = (int) Math.round((double) ((longerEdge.width > longerEdge.height) ? longerEdge.height : longerEdge.width) / (double) ((longerEdge.width > longerEdge.height) ? requestedHeight : requestedWidth));
            // Forces some subsampling whenever the longest real side exceeds the longest requested
            // side: 1200x900 against 1000x800 gives 900/800 = 1.125, which rounds to 1 and is then
            // raised to 2.
            if (inSampleSize <= 1 && (Math.max(realWidth, realHeight) > Math.max(requestedWidth, requestedHeight))) {
                inSampleSize = 2;
            }
        }

        // Flooring gives 0 when the shorter side is below its requested counterpart: 1000x500
        // against 800x600 gives 500/600, which floors to 0 and becomes 1.
        inSampleSize = (inSampleSize != 0) ? inSampleSize : 1;  // Sample size can't be zero
        "In Sample Size Factor: ".concat(Integer.toString(inSampleSize));
        return inSampleSize;
    }

    /**
     * Deallocate a bitmap from memory (free resource)
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps and logs instead of throwing, so it can be
        // called on error paths such as the OutOfMemoryError handler above.
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ex) {
            Logger.logError(
                    "BitmapHelper",
                    "recycle",
                    "Failed to recycle bitmap", ex);
        }
    }

    /**
     * Set prefer quality over bitmap loading speed
     */
    public static void configureQuality(BitmapFactory.Options options) {
        // Both flags must be set; otherwise the options keep whatever value
        // inPreferQualityOverSpeed already had.
        if (PlatformFlags.supportsQualityDecoding && PlatformFlags.preferQualityDecoding) {
            options.inPreferQualityOverSpeed = true;
        }
    }

    /**
     * Create a new Bitmap with maximum size
     */
    public static Bitmap scaleToMaxSize(Bitmap src, Dimensions max, boolean recycle) {
        int width, height;

        if (isNullOrRecycled(src)) {
            return null;
        }

        width = src.getWidth();
        height = src.getHeight();

        // Only the longest side is compared with max.getMaxSide(); an image already within the
        // limit comes back as the same src object, which is then never recycled.
        if (Math.max(width, height) > max.getMaxSide()) {
            //Scale the bitmap (and free unused resource)
            Dimensions imageDimensions = new Dimensions(width, height);
            Dimensions processedDimensions = AspectRatioUtils.fitToRatio(imageDimensions, max.copy(), false);
            width = processedDimensions.width;
            height = processedDimensions.height;

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, width, height, true); //filter ON (antialiasing)

            //Deallocate unused resource
            if (recycle && !scaledBitmap.equals(src)) {
                // src is freed only on request and only when scaling produced a distinct object,
                // so the returned bitmap is never recycled here.
                recycleBitmap(src);
            }
            return scaledBitmap;
        } else {
            return src;
        }
    }

    /**
     * Transform bitmap using matrix
     */
    public static Bitmap transformBitmap(Bitmap bitmap, Matrix transformationMatrix) {
        Bitmap transformed = null;
        int width, height;

        transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformationMatrix, true);
        // The input is recycled whenever a different bitmap comes back, so after this call the
        // caller must use only the returned bitmap.
        if (!transformed.equals(bitmap)) {
            recycleBitmap(bitmap);
        }

        //Adjust dimensions
        width = MathUtils.floorToMultipleOf4(transformed.getWidth());
        // Example: a 1023x770 result floors to 1020x768 and is rescaled to that size.
        height = MathUtils.floorToMultipleOf4(transformed.getHeight());
        // If flooring to a multiple of 4 changes either side, the bitmap is rescaled and the intermediate one is
        // recycled.
        if (width != transformed.getWidth() || height != transformed.getHeight()) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(transformed, width, height, true);
            recycleBitmap(transformed);
            if (!isNullOrRecycled(scaledBitmap)) {
                transformed = scaledBitmap;
            } else {
                // The intermediate bitmap is already recycled at this point, so a failed rescale
                // makes the method return null.
                transformed = null;
            }
        }

        return transformed;
    }
}
