/*
 * Asks the user to confirm deleting one or more file paths and, on confirmation, hands them to
 * MediaStorage for scheduled deletion. confirmDelete builds the path list from a StorageEntry and
 * calls show, which pauses or hides other camera UI before opening the dialog held in the static
 * instance field. Pressing OK shows a non-blocking progress popup, resets caches, optionally
 * notifies the gallery, schedules deletion and then dismisses. onDismiss restores the photogram
 * panel and drawing and clears instance. dismissIfPossible skips the dismiss while isDeleting is
 * set inside the OK handler.
 */
package Unlock;

import Asset.LittlePlanetController;

import Velrorex.UIController;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import Handler.IndicatorHelper;

import Import.MediaStorage;
import Import.StorageEntry;

import Lpt3.MiniPreviewOverlay;

import ReadInt.ProgressPopup;

import cleanup.Cleanup;

import app.interact.drawing.DrawingControls;

import app.log.Logger;

import com9.PopupBase;
import com9.PopupAnimation;
import com9.PopupMode;

import execute.GalleryLauncher;
import execute.StringListCache;

import getScrollY.PhotogramManagerController;

import capture.CaptureState;

import panorama.PanoramaPlayer;

import shutterbutton.ParamKeyCache;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Displays a dialog prompting the user to delete the current file.
 */
public final class DeleteDialog extends PopupBase implements View.OnClickListener 
{
    // Members
    private static DeleteDialog instance;
    /**
     * The caller's list itself is stored, not a copy, so clearing it after deletion is scheduled
     * also empties the list the caller passed in; confirmDelete fills it with one or two entries.
     */
    private final ArrayList<String> paths;
    /**
     * Set only for the span of the OK handler between showing the progress popup and scheduling
     * deletion; dismissIfPossible reads it to leave the dialog open during that span.
     */
    private boolean isDeleting;
    

    /**
     * Shows the dialog.
     */
    public static void show(Context context, ArrayList<String> paths)
    {
        // Other camera UI is released or paused before the prompt; onDismiss shows the photogram
        // manager panel again (if still active) and resumes drawing.
        IndicatorHelper.release(context);
        LittlePlanetController.closeDialog(context);
        PhotogramManagerController.hidePanel(context);
        DrawingControls.pause(context);
        MiniPreviewOverlay.hide(context);

        // Show message
        instance = new DeleteDialog(context, paths);
        instance.show(UIController.getMainView(context),
                        Gravity.CENTER,
                        0,
                        0,
                        PopupMode.DIALOG,
                        PopupAnimation.DIM_FADE,
                        false);
    }


    private DeleteDialog(final Context context, final ArrayList<String> paths)
    {
        super(context, true);
        this.isDeleting = false;
        this.paths = paths;
        this.setContentLayout(LayoutResource.DIALOG_CONFIRM.resId);

        // OK and CLOSE both route to onClick; the shared confirm layout's OK button is then
        // relabeled with the delete string while CLOSE keeps its layout text.
        this.findViewById2(ViewId.OK.resId).setOnClickListener(this);
        this.findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);

        Button delete = (Button)this.findViewById2(ViewId.OK.resId);
        delete.setText(context.getString(StringResource.DELETE.resId));
    }
    
        
    /**
     * Closes the dialog only if no file deletion is in progress. Does
     * not show any message to the user.
     */
    public static void dismissIfPossible() 
    {
        // A null instance means no dialog is open and makes this a no-op; exceptions from dismiss
        // are swallowed so callers need no handling.
        try {
            if (instance != null && !instance.isDeleting) {
                instance.dismiss();
            }
        } catch (Exception ex) {}
    }


    /**
     * Refreshes the dialog if it is showing.
     */
    public static void refreshIfShowing() 
    {
        // No-op when no dialog is open; any exception from refresh is ignored.
        try {
            if (instance != null) {
                instance.refresh();
            }
        } catch (Exception ex) {}
    }


    /**
     * @return Whether the gallery must be notified during the file
     *         deletion operation.
     */
    private boolean needsGalleryRefresh() 
    {
        // Outside capture, a refresh is needed whenever GalleryLauncher is non-empty. During
        // capture, it is needed only when GalleryLauncher is non-empty and at least one path is a
        // key in ParamKeyCache; e.g. paths [a, b] with only b cached gives true, and an empty path
        // list during capture gives false.
        boolean required = false;

        if (!CaptureState.isCapturing()) {
            required = !GalleryLauncher.isEmpty();
        } else {
            if (GalleryLauncher.isEmpty()) {
                required = false;
            } else {
                for (String path : this.paths) {
                    if (ParamKeyCache.containsKey(path)) {
                        required = true;
                        break;
                    }
                }
            }
        }

        return required;
    }

        
    /**
     * Shows a dialog asking the user to confirm a file deletion.
     *
     * @param context Context.
     * @param file The file to delete.
     */
    public static void confirmDelete(Context context, final StorageEntry file) 
    {
        String primary = file.getPath();
        // Nothing is shown when the entry has no primary path, whether null or empty.
        if (TextUtils.isEmpty(primary)) {
            return;
        }

        ArrayList<String> paths = new ArrayList<String>();
        paths.add(primary);

        // The display path becomes a second entry only when it is non-empty and differs from the
        // primary path ignoring case; e.g. /a/B.jpg and /A/b.jpg count as the same path and yield
        // a single entry.
        String secondary = file.getDisplayPath();
        if (!TextUtils.isEmpty(secondary)) {
            if (primary.compareToIgnoreCase(secondary) != 0) {
                paths.add(secondary);
            }
        }

        // Prompt the user and eventually delete the file(s)
        DeleteDialog.show(context, paths);
    }


    //------------------------------------------------------------------------
    // View.OnClickListener Interface (view)
    //------------------------------------------------------------------------
    @Override
    public void onClick(final View view)
    {
        // Any other click, such as CLOSE, skips deletion and falls through to the final dismiss.
        if (view.getId() == ViewId.OK.resId) {
            try {
                // The popup has no text and does not block; it is hidden after the try block
                // whether deletion succeeded or failed.
                EnumSet<ProgressPopup.Option> options = EnumSet.of(ProgressPopup.Option.NONE_BLOCKING);
                ProgressPopup.show(this.getContext(), StringResource._NO_STRING_, options);
                this.isDeleting = true;

                // Computed before the paths are copied and cleared, because needsGalleryRefresh
                // iterates this.paths.
                boolean needsRefresh = needsGalleryRefresh();
                String[] files = new String[this.paths.size()];
                files = this.paths.toArray(files);

                Cleanup.clearAll(this.getContext());
                PanoramaPlayer.cancel();
                StringListCache.clearCache();

                // Notify the gallery and leave the photogram manager before the
                // files are deleted
                if (needsRefresh) {
                    GalleryLauncher.notifyGallery(this.getContext());
                    PhotogramManagerController.resume(this.getContext());
                }

                // Deletion is only scheduled here. The array is a separate copy, so clearing paths
                // on the next line does not change what MediaStorage received.
                MediaStorage.scheduleDeletion(this.getContext(), files);
                this.paths.clear();

                this.isDeleting = false;
            } catch (Exception ex) {
                // On failure the error is logged, then any current MessageDialog is closed before
                // a new one shows the unexpected-error text with the DEL error code on a second
                // line.
                Logger.logError("DeleteDialog", "onClick", "Unexpected problem deleting.", ex);

                String msg = this.getContext().getString(StringResource.UNEXPECTED_ERROR.resId);
                msg += "\n" + this.getContext().getString(StringResource.ERROR_CODE.resId) + " " + "DEL";
               
                MessageDialog.closeCurrent();
                MessageDialog.show(this.getContext(), msg);
            }

            ProgressPopup.hide(this.getContext());
        }

        // Both buttons end here, including after a failed deletion, so onDismiss always runs the
        // restoration.
        this.dismiss();
    }


    @Override
    public void onDismiss() 
    {   
        // Undoes what show paused or hid. Clearing instance turns dismissIfPossible and
        // refreshIfShowing into no-ops until the next show.
        PhotogramManagerController.showPanel(this.getContext());
        DrawingControls.restore(this.getContext());
        instance = null;
    }
}
