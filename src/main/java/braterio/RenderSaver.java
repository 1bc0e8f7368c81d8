/*
 * Saves the currently rendered photogram to external media storage through native code. save
 * raises the thread priority and picks the rotation. For a mirrored front-camera shot it first
 * renders a temporarily flipped viewport, then calls saveWithOptions, which writes the effects
 * file and, for foreground saves outside edit mode, an "original" copy. Each writer creates an
 * OutputTarget, passes a detached file descriptor to NativeLibIO, enqueues a StorageJob with
 * dimensions and metadata, and records the entry in ParamKeyCache. The flip is restored afterwards
 * and PostCaptureController receives the saved Uri.
 */
package braterio;

import Focus.FocusSettings;
import Focus.RotationAngle;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.ntv.NativeLibIO;
import app.ntv.NativeLibParams;
import app.ntv.NativeLibRender;

import app.interact.interaction_layer.InteractionLayerManager;
import app.quality.QualityController;

import app.log.Logger;

import effects.EffectSelector;

import util.FileCloser;

import android.provider.MediaStore;

import equals.CameraFaceController;

import app.quality.QualityType;

import geometry.Dimensions;

import getScrollY.PostCaptureController;

import getmodifiers.ModeController;

import getsuperclass.EditModeRenderer;

import glLinkProgram.OutputTarget;

import GETMODIFIERS.StorageEntryNames;

import License.MediaFileNamer;

import lPT4.DateTimeUtils;

import base.AppContextHolder;

import shutterbutton.JobRegistry;
import shutterbutton.ParamKeyCache;
import shutterbutton.StorageJob;

import Velrorex.StringResource;

import ReadInt.ProgressPopup;

import throws_.MetadataBuilder;

import TextUtils.CameraFacing;

import java.util.EnumSet;
import java.util.HashMap;

public class RenderSaver {

    /**
     * Writes the effects image to a new file, schedules its StorageJob and caches the entry. It
     * returns the entry or throws a RuntimeException naming the last step reached, so it never
     * returns null.
     */
    private static OutputTarget saveEffects(
            Context context, RotationAngle cropH, RotationAngle rotV, int jpegQuality) {
        OutputTarget file = null;
        ParcelFileDescriptor dst = null;
        // Last completed step, reported when saving fails
        int step = 0;
        try {
            AppContextHolder ctx = new AppContextHolder(context);
            long timeMillis = DateTimeUtils.uniqueTimeMillis();
            String userLabel = StorageEntryNames.getPrefix(context);
            String name = MediaFileNamer.createFileName(context, timeMillis, userLabel, true);
            // The entry is created with the same timestamp used to build its file name, so the two
            // agree.
            file = new OutputTarget(
                    ctx,
                    MediaStore.VOLUME_EXTERNAL,
                    name,
                    timeMillis
            );
            step = 1;
            // detachFd hands the raw descriptor to the caller, so the native writer receives it
            // and closing the ParcelFileDescriptor no longer closes fd.
            dst = file.openDescriptor();
            int fd = dst.detachFd();
            step = 2;
            // The third flag is false here and true in saveOriginal, which is what separates the
            // effects write from the original write. The second flag is true whenever an effect
            // other than index 0 is selected.
            NativeLibIO.savePhotogramToFile(
                    false,
                    EffectSelector.getIndex() != 0,
                    false,
                    fd,
                    rotV.degrees,
                    true,
                    jpegQuality
            );
            step = 3;
            Dimensions effectsDim = QualityController.getCaptureDimensions(cropH, QualityType.TYPE_FX);
            step = 4;
            // A second unique timestamp is taken here, so the job and metadata time can differ
            // from the time embedded in the file name.
            long timeMillis1 = DateTimeUtils.uniqueTimeMillis();
            HashMap<String, String> meta = MetadataBuilder.buildMetadata(
                    context,
                    timeMillis1,
                    false,
                    RotationAngle.A0);
            // Cleared once the native write and dimension lookup have succeeded, so from here both
            // the catch and finally blocks see null instead of the detached wrapper.
            dst = null;
            step = 5;
            StorageJob job = new StorageJob(context, file, timeMillis1, effectsDim, meta, true, null);
            // Jobs are keyed by their own timestamp; in edit mode saveWithOptions later blocks on
            // them via awaitJobs.
            JobRegistry.enqueue(job, job.getTimestamp());
            step = 6;
            ParamKeyCache.cacheSource(context, file);
            return file;
        } catch (Exception exc) {
            Logger.logError("GLSaveUtilNewApi", "nativeSavePhotogramEffects", "Unexpected problem.", exc);
            if (dst == null) {
                FileCloser.closeQuietly(dst);
            }
            throw new RuntimeException("[Effects] Save failed at step: " + step, exc);
        } finally {
            FileCloser.closeQuietly(dst);
        }

    }

    /**
     * The calling thread runs at priority 10 while saving and gets its earlier priority back in
     * the finally block, even when a write throws. If a write throws, the exception propagates and
     * PostCaptureController is never notified.
     */
    public static void save(Context context, RotationAngle cropH, boolean foreground,
                            RotationAngle rotH, RotationAngle rotV) {
        long startTimeMillis = System.currentTimeMillis();
        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(10);
        boolean isEditMode = ModeController.isEditState();
        // Edit mode forces the rear facing, so the front-camera flip below never applies in that
        // mode.
        CameraFacing facing = isEditMode ? CameraFacing.REAR : CameraFaceController.getCameraFace(context);
        // Outside edit mode the crop rotation is used unchanged; in edit mode EditModeRenderer
        // derives the rotation from it.
        RotationAngle fullScaleRot = (
                ! isEditMode
                ? cropH
                : EditModeRenderer.getEffectiveRotation(cropH)
        );
        int jpegQuality = QualityController.getJpegQuality();
        // A flip is needed only when all three hold: not edit mode, front camera, and the
        // mirror-front-face setting on.
        boolean isFlipNeeded = !isEditMode && facing == CameraFacing.FRONT && FocusSettings.isMirrorFrontFace(context);
        boolean flipV = false;
        boolean flipH = false;
        if (isFlipNeeded) {
            // The current viewport flips are read before setupRenderOrientation overwrites them,
            // so renderWithFlip can put them back.
            flipV = NativeLibParams.getViewportVerticalFlip();
            flipH = NativeLibParams.getViewportHorizontalFlip();
            setupRenderOrientation(fullScaleRot, rotH, rotV, flipH);
        }
        OutputTarget file;
        try {
            // cropH drives the capture-dimension lookup, while fullScaleRot becomes the rotation
            // handed to the native writer.
            file = saveWithOptions(context, isEditMode, foreground, cropH, fullScaleRot, jpegQuality);
        } finally {
            if (isFlipNeeded) {
                // Runs in finally, so the viewport is restored even if saving fails.
                renderWithFlip(rotH, rotV, flipV, flipH);
            }
            Thread.currentThread().setPriority(priority);
        }
        "Save completed. Operation time(ms): ".concat(Float.toString(((float) (System.currentTimeMillis() - startTimeMillis)) / 1000.0f));
        Uri toScan = file != null ? file.getUri() : null;
        PostCaptureController.notifyCaptureCompleted(context, toScan);

    }

    /**
     * Restores the unmodified render angles and the flips captured in save, then renders once so
     * the viewport matches its pre-save state.
     */
    private static void renderWithFlip(RotationAngle rotH, RotationAngle rotV, boolean flipV, boolean flipH) {
        NativeLibParams.setRenderAngles(rotH.degrees, rotV.degrees);
        NativeLibParams.setViewportFlip(flipV, flipH, true);
        NativeLibRender.render();
    }

    /**
     * Adds 180 degrees to the vertical render angle, so an input of 90 becomes 270. The vertical
     * flip is set only for 0 or 180 full-scale rotations, keeping flipH. For other angles both
     * flips are cleared before rendering.
     */
    private static void setupRenderOrientation(RotationAngle fullScaleRot, RotationAngle rotH, RotationAngle rotV, boolean flipH) {
        NativeLibParams.setRenderAngles(rotH.degrees, rotV.degrees + RotationAngle.A180.degrees);
        if (fullScaleRot == RotationAngle.A0 || fullScaleRot == RotationAngle.A180) {
            NativeLibParams.setViewportFlip(true, flipH, true);
        } else {
            NativeLibParams.setViewportFlip(false, false, true);
        }
        NativeLibRender.render();
    }

    /**
     * The effects file is always written first. Its failure throws before any original is
     * attempted.
     */
    private static OutputTarget saveWithOptions(Context context, boolean isEditMode, boolean foreground, RotationAngle rotH, RotationAngle rotV, int jpegQuality) {
        OutputTarget result = saveEffects(context, rotH, rotV, jpegQuality);
        // The original is only written for foreground saves outside edit mode, and always after the
        // effects file.
        if (foreground && !isEditMode) {
            saveOriginal(context, rotH, rotV, jpegQuality);
        }
        if (isEditMode) {
            // In edit mode this waits for the queued jobs before the entry is returned.
            JobRegistry.awaitJobs();
        }
        return result;
    }

    private static void saveOriginal(Context context, RotationAngle rotH, RotationAngle rotV, int jpegQuality) {
        // The original is skipped when ParamKeyCache already holds it and no interaction layer
        // is active.
        boolean savePng = ParamKeyCache.isCached()
                && !InteractionLayerManager.mustRenderOverlay(context);
        if (savePng) {
            return;
        }
        // The popup is non-blocking, so the write below proceeds while the message shows.
        ProgressPopup.showMessage(context, context.getString(StringResource.SAVING_ORIGINAL.resId), EnumSet.of(ProgressPopup.Option.NONE_BLOCKING));
        ParcelFileDescriptor dst = null;
        // Last completed step, reported when saving fails
        int step = 0;
        try {
            AppContextHolder ctx = new AppContextHolder(context);
            long timeMillis = DateTimeUtils.uniqueTimeMillis();
            step = 1;
            String userLabel = StorageEntryNames.getPrefix(context);
            // The "original" suffix keeps this name distinct from the effects file created from
            // the same prefix scheme.
            String name = MediaFileNamer.createFileName(context, timeMillis, userLabel, true) + "original";
            step = 2;
            OutputTarget file = new OutputTarget(
                    ctx,
                    MediaStore.VOLUME_EXTERNAL,
                    name,
                    timeMillis
            );
            dst = file.openDescriptor();
            int fd = dst.detachFd();
            step = 3;
            NativeLibIO.savePhotogramToFile(
                    false,
                    EffectSelector.getIndex() != 0,
                    true,
                    fd,
                    rotV.degrees,
                    true,
                    jpegQuality
            );
            step = 4;
            // Dimensions use the same TYPE_FX quality type as the effects file.
            Dimensions origDim = QualityController.getCaptureDimensions(rotH, QualityType.TYPE_FX);
            dst = null;
            step = 5;
            // Unlike saveEffects, the file name, metadata and job all share a single timestamp
            // here.
            HashMap<String, String> meta = MetadataBuilder.buildMetadata(
                    context,
                    timeMillis,
                    false,
                    RotationAngle.A0);
            StorageJob job = new StorageJob(context, file, timeMillis, origDim, meta, true, null);
            JobRegistry.enqueue(job, job.getTimestamp());
            step = 6;
            // The original is registered with storeCurrentSource, whereas the effects entry uses
            // cacheSource.
            ParamKeyCache.storeCurrentSource(context, file);
        } catch (Exception exc) {
            Logger.logError("GLSaveUtilNewApi", "nativeSavePhotogramOriginal", "Unexpected problem.", exc);
            if (dst == null) {
                FileCloser.closeQuietly(dst);
            }
            throw new RuntimeException("[Original] Save failed at step: " + step, exc);
        } finally {
            FileCloser.closeQuietly(dst);
        }
    }

}
