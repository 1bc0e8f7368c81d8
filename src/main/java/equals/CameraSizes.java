package equals;

import managers.SizesManager;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Class to manage the camera sizes.
 */
public class CameraSizes {

    /**
     * Obtain all the preview size for the given camera face.
     *
     * @param context
     *         The current context.
     *
     * @param cameraFace
     *         The camera face requested.
     *
     * @return The list of available sizes.
     */
    public static List<geometry.Dimensions> getPreviewSizes(final Context context,
                                                        final TextUtils.CameraFacing cameraFace) {
        // The sizes come from the shared SizesManager for the given face, as the manager returns
        // them.
        return SizesManager.getInstance().getPreviewSizes(context, cameraFace);
    }

    /**
     * Apply a new quality object into the internals of the camera.
     *
     * @param context
     *         The current context.
     * @param quality
     *         The quality to apply.
     */
    public static void applyQuality(final Context context,
                                    final app.quality.QualityItem quality) {

        final ntv.DimensionProvider manager = SizesManager.getInstance();

        // Apply the quality changes
        manager.apply(context, quality);
    }

    /**
     * Dump the sizes available.
     *
     * @param sizes
     *         The sizes.
     * @param cameraFace
     *         The camera Face.
     */
    public static void dumpSizes(final List<geometry.Dimensions> sizes, final String cameraFace) {
        "DUMPING SIZES FOR (WxH): ".concat(cameraFace);
        // A null list is skipped. Each entry is traced as width x height, for example 1920x1080.
        if (sizes != null) {
            for (final geometry.Dimensions size : sizes) {
                // Trace size
                Integer.toString(size.width).concat("x").concat(Integer.toString(size.height));
            }
        }
    }

    /**
     * Sort the sizes from the largest area to the smallest.
     */
    public static void sort(final List<geometry.Dimensions> sizes) {
        Collections.sort(sizes, (a, b) -> Integer.compare(b.area(), a.area()));
    }

    /**
     * Obtain all the picture size for the given camera face.
     *
     * @param context
     *         The current context.
     *
     * @param cameraFace
     *         The camera face requested.
     *
     * @return The list of available sizes.
     */
    public static List<geometry.Dimensions> getPictureSizes(final Context context,
                                                        final TextUtils.CameraFacing cameraFace) {
        // This is the same per-face lookup as getPreviewSizes, but for picture sizes.
        return SizesManager.getInstance().getPictureSizes(context, cameraFace);
    }

    /**
     * Obtain all the video size for the given camera face.
     *
     * @param context
     *         The current context.
     *
     * @param cameraFace
     *         The camera face requested.
     *
     * @return The list of available sizes.
     */
    public static List<geometry.Dimensions> getVideoSizes(final Context context,
                                                      final TextUtils.CameraFacing cameraFace) {
        // The video frames come from the preview stream.
        return SizesManager.getInstance().getPreviewSizes(context, cameraFace);
    }
}
