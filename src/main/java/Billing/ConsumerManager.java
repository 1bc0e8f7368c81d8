package Billing;

import TextUtils.CameraFacing;

import app.quality.QualityController;

import system.PlatformFlags;

import android.content.Context;

public class ConsumerManager {

    /**
     * Read and written only under lock, so at most one consumer is live at a time.
     */
    private static volatile CameraConsumer current = null;
    private static final Object lock = new Object();


    public static CameraViewType getViewType() {
        if (PlatformFlags.usesPreviewDisplay) {
            return CameraViewType.SURFACE_VIEW;
        } else {
            return CameraViewType.TEXTURE_VIEW;
        }
    }

    public static void releaseCurrent(Context context) {

        synchronized (lock) {
            if (current != null) {
                current.release(context);
                current = null;
            }
        }


    }

    /**
     * Releases the current consumer, if any, and creates a new one of the current view type for the
     * facing of the current quality item.
     *
     * @param context The current Android context.
     */
    public static void create(Context context) {

        CameraFacing facing = QualityController.getCurrentItem().getFacing();

        synchronized (lock) {
            // The old consumer is released before a new one is made, so the preview holder never
            // carries both.
            if (current != null) {
                current.release(context);
                current = null;
            }

            // The view type comes only from PlatformFlags.usesPreviewDisplay.
            if (getViewType() == CameraViewType.SURFACE_VIEW) {
                current = SurfaceConsumer.create(context, facing);
            } else {
                current = TextureConsumer.create(context, facing);
            }
        }

    }

    public static void releasePreview() {
        synchronized (lock) {
            if (current != null) {
                current.releasePreviewAttachment();
            }
        }
    }

    /**
     * Reports false while no consumer exists.
     */
    public static boolean isReady() {
        synchronized (lock) {
            if (current != null) {
                return current.isReady();
            } else {
                return false;
            }
        }
    }

}
