package getScrollY;

import Focus.RotationAngle;

import Import.StorageEntry;
import Import.MediaType;

import app.ntv.NativeLibRender;
import app.quality.QualityController;

import android.provider.MediaStore;

import equals.CameraController;

import geometry.Dimensions;

import app.quality.QualityType;

import glLinkProgram.OutputTarget;

import GETMODIFIERS.StorageEntryNames;

import License.MediaFileNamer;

import Lpt3.CameraPreview;

import render.Renderer;

import lPT4.DateTimeUtils;

import app.log.Logger;

import base.AppContextHolder;

import readexception.PhotogramGLRenderer;

import shutterbutton.ParamKeyCache;
import shutterbutton.JobRegistry;
import shutterbutton.StorageJob;

import StringBuilder.QuickOption;
import StringBuilder.RalsaVexController;

import throws_.ImageSink;
import throws_.MetadataBuilder;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Data saving logic applied to HD full-scale class.
 */
final class HdSaver {

    /**
     * Saves the HD picture on a background thread, using the storage API that fits the device's
     * SDK level.
     *
     * @param context            Associated context.
     * @param origRotationDegree Device rotation angle at time of shot.
     * @param pictureData        Jpeg data for HD picture.
     */
    static void save(final Context context, final RotationAngle origRotationDegree, final byte[] pictureData) {
        // API 29 (Q) and above save through an OutputTarget in the external MediaStore volume;
        // older levels create a StorageEntry through StorageEntryNames.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pushSdk10(context, origRotationDegree, pictureData);
        } else {
            pushSdk8AndDown(context, origRotationDegree, pictureData);
        }
    }

    /**
     * Saves data buffer on a background thread, for SDK levels below 29.
     *
     * @param context            Associated context.
     * @param origRotationDegree Device rotation angle at time of shot.
     * @param pictureData        Jpeg data for HD picture.
     */
    private static void pushSdk8AndDown(final Context context, final RotationAngle origRotationDegree, final byte[] pictureData) {
        // If the context is gone when the thread runs, nothing is saved and no completion is sent.
        WeakReference<Context> ctx = new WeakReference<>(context);
        Thread t = new Thread(() -> legacySave(ctx, origRotationDegree, pictureData));
        t.setName("save_hd_legacy");
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * Saves data buffer on a background thread, for SDK level 29 and above.
     *
     * @param context            Associated context.
     * @param origRotationDegree Device rotation angle at time of shot.
     * @param pictureData        Jpeg data for HD picture.
     */
    private static void pushSdk10(final Context context, final RotationAngle origRotationDegree, final byte[] pictureData) {
        WeakReference<Context> ctx = new WeakReference<>(context);
        Thread t = new Thread(() -> newApiSave(ctx, context, origRotationDegree, pictureData));
        t.setName("save_hd_new_api");
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * Method that does the saving process, running in its own thread, not blocking UI thread.
     */
    private static void legacySave(WeakReference<Context> ctx, final RotationAngle origRotationDegree, final byte[] pictureData) {
        Context localCtx = ctx.get();
        if (localCtx != null) {
            StorageEntry entry = null;
            try {
                // The same timestamp goes into the metadata and the save request.
                final long timestamp = DateTimeUtils.uniqueTimeMillis();
                entry = StorageEntryNames.createEntry(localCtx, MediaType.TYPE_IMAGE, "", false);
                // Dimensions are always taken for HD quality, regardless of the current quality
                // item.
                final Dimensions dimensions = QualityController.getCaptureDimensions(origRotationDegree, QualityType.TYPE_HD);
                final HashMap<String, String> metadataMap = MetadataBuilder.buildMetadata(localCtx, timestamp, true, origRotationDegree);
                final StorageJob request = new StorageJob(localCtx, entry, timestamp, dimensions, metadataMap, true, pictureData);
                // The write is handed to SaveJobs, keyed by the request's own key.
                JobRegistry.enqueue(request, request.getTimestamp());
                // The preview is stopped, if running, after the save is submitted and before the
                // review image is rendered.
                if (CameraPreview.isRunning()) {
                    CameraPreview.stop(localCtx);
                }
                // With photo review on, the same JPEG is pushed to the native renderer, rendered,
                // and the entry persisted through ParamKeyCache.
                if (RalsaVexController.isEnabled(localCtx, QuickOption.PHOTO_REVIEW, false)) {
                    Renderer.finish();
                    NativeLibRender.pushJpeg(pictureData, pictureData.length, false);
                    Renderer.renderSafe();
                    ParamKeyCache.bindEntry(localCtx, entry);
                }
            } catch (final Exception ex) {
                Logger.logError("HDCaptureSave", "legacySave_HD.run",
                        "Unexpected problem storing HD jpeg file.", ex);
                // A failed save completes without a result Uri.
                entry = null;
            } finally {
                // Completion is sent on every path once the context was live: the entry's Uri on
                // success, null after an exception.
                PostCaptureController.notifyCaptureCompleted(localCtx, entry == null ? null : entry.getUri());
            }
        }
    }

    /**
     * Pushes the picture to the effect renderer on a background thread.
     */
    static void saveFxHd(final Context context, final byte[] bufferNormal) {
        // Unlike the HD save paths, pushFxHd holds a strong reference to the context.
        final Thread t = new Thread(() -> pushFxHd(bufferNormal, context));
        t.setName("save_fx_hd");
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    private static void pushFxHd(final byte[] bufferNormal, final Context context) {
        try {
            Renderer.finish();
            if (CameraPreview.isRunning()) {
                CameraPreview.stop(context);
            }
            Renderer.finish();
            final boolean statusOk = NativeLibRender.pushJpeg(bufferNormal, bufferNormal.length, false);
            // A failed push completes with null; on success no completion is sent here, and the
            // capture type is set on the renderer instead.
            if (!statusOk) {
                PostCaptureController.notifyCaptureCompleted(context, null);
            }
            else {
                // The original buffer goes to ImageSink only after a successful push.
                ImageSink.write(bufferNormal);
                Renderer.requestCapture(PhotogramGLRenderer.CaptureType.PICTURE, false);
            }
        }
        catch (final Exception ex) {
            Logger.logError("HDCaptureSave", "save_FX_HD.run",
                    "Unexpected problem pushing 'FX-HD' Bitmap.", ex);
            // Exceptions complete with null, just as a failed push does.
            PostCaptureController.notifyCaptureCompleted(context, null);
        }
    }

    /**
     * Executes the storing process for API 29 and above.
     * @param ctx Weak reference to the associated context.
     * @param origContext Associated context, used to build the file name.
     * @param origRotationDegree Device rotation angle at time of shot.
     * @param pictureData The intended JPEG data to be stored.
     */
    private static void newApiSave(final WeakReference<Context> ctx, final Context origContext, final RotationAngle origRotationDegree, final byte[] pictureData) {
        final Context context = ctx.get();
        if (context != null) {
            OutputTarget entry = null;
            try {
                // The file name and AppContextHolder use the original context, while the metadata and
                // the request use the dereferenced one.
                final AppContextHolder appContextRef = new AppContextHolder(origContext);
                final long timestamp = DateTimeUtils.uniqueTimeMillis();
                // The name is built from the timestamp and StorageEntryNames's prefix before the
                // OutputTarget exists.
                final String fName = MediaFileNamer.createFileName(origContext, timestamp, StorageEntryNames.getPrefix(origContext), true);
                entry = new OutputTarget(appContextRef, MediaStore.VOLUME_EXTERNAL, fName, timestamp);
                final Dimensions dimensions = QualityController.getCaptureDimensions(origRotationDegree, QualityType.TYPE_HD);
                final HashMap<String, String> metadataMap = MetadataBuilder.buildMetadata(context, timestamp, true, origRotationDegree);
                final StorageJob request = new StorageJob(context, entry, timestamp, dimensions, metadataMap, true, pictureData);
                JobRegistry.enqueue(request, request.getTimestamp());
                if (CameraPreview.isRunning()) {
                    CameraPreview.stop(context);
                }
                if (RalsaVexController.isEnabled(context, QuickOption.PHOTO_REVIEW, false)) {
                    Renderer.finish();
                    NativeLibRender.pushJpeg(pictureData, pictureData.length, false);
                    Renderer.renderSafe();
                    ParamKeyCache.storeSource(context, entry);
                }
            } catch (final Exception ex) {
                Logger.logError("HDCaptureSave", "newApiSave_HD.run",
                        "Unexpected problem storing HD jpeg file.", ex);
                // A failed save completes without a result Uri.
                entry = null;
            } finally {
                // Completion is sent on every path once the context was live: the target's Uri on
                // success, null after an exception.
                PostCaptureController.notifyCaptureCompleted(context, entry == null ? null : entry.getUri());
            }
        }
    }
}
