package Unlock;

import Asset.Assets;

import Velrorex.CameraUi;
import Velrorex.LayoutIds;
import Velrorex.StringIds;
import Velrorex.ViewId;

import Handler.IndicatorHelper;

import Import.FileDeleter;
import Import.StorageFile;

import Lpt3.MiniPreviewOverlay;

import ReadInt.ProgressDialog;

import cleanup.Cleanup;

import app.interact.drawing.DrawingControls;

import logging.Log;

import popup.BaseDialog;
import com9.PopupAnimation;
import popup.PopupType;

import execute.GalleryNotifier;
import execute.ThumbnailCache;

import getScrollY.PhotogramManagerController;

import getmodifiers.ModeManager;

import panorama.PanoramaLoader;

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
public final class DeleteDialog extends BaseDialog implements View.OnClickListener 
{
    // Members
    private static DeleteDialog instance;
    /**
     * Primary path first, then the secondary one if distinct; emptied after deletion.
     */
    private final ArrayList<String> paths;
    private boolean isDeleting;
    

    /**
     * Shows the dialog.
     */
    public static void show(Context context, ArrayList<String> paths)
    {
        // Other camera UI is released or paused before the prompt; onDismiss unloads the photogram
        // manager and resumes drawing.
        IndicatorHelper.release(context);
        Assets.prepare(context);
        PhotogramManagerController.load(context);
        DrawingControls.pause(context);
        MiniPreviewOverlay.hideOverlay(context);

        // Show message
        instance = new DeleteDialog(context, paths);
        instance.showAt(CameraUi.getMainView(context),
                        Gravity.CENTER,
                        0,
                        0,
                        PopupType.DIALOG,
                        PopupAnimation.DIM_FADE,
                        false);
    }


    private DeleteDialog(final Context context, final ArrayList<String> paths)
    {
        super(context, true);
        this.isDeleting = false;
        this.paths = paths;
        this.setContentLayout(LayoutIds.DIALOG_CONFIRM.resId);

        this.findViewById2(ViewId.OK.resId).setOnClickListener(this);
        this.findViewById2(ViewId.CLOSE.resId).setOnClickListener(this);

        Button delete = (Button)this.findViewById2(ViewId.OK.resId);
        delete.setText(context.getString(StringIds.DELETE.resId));
    }
    
        
    /**
     * Closes the dialog only if no file deletion is in progress. Does
     * not show any message to the user.
     */
    public static void dismissIfPossible() 
    {
        try {
            // Never closes while a deletion is in progress.
            if (instance != null && !instance.isDeleting) {
                instance.close();
            }
        } catch (Exception ex) {}
    }


    /**
     * Refreshes the dialog if it is showing.
     */
    public static void refreshIfShowing() 
    {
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
        // Outside capture any pending gallery notification requires a refresh; during capture only
        // one for a protected path does. An empty notifier never requires one.
        boolean required = false;

        if (!ModeManager.isCapturing()) {
            required = !GalleryNotifier.isEmpty();
        } else {
            if (GalleryNotifier.isEmpty()) {
                required = false;
            } else {
                for (String path : this.paths) {
                    if (ParamKeyCache.isProtected(path)) {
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
    public static void confirmDelete(Context context, final StorageFile file) 
    {
        String primary = file.getPrimaryPath();
        // Without a primary path no dialog is shown.
        if (TextUtils.isEmpty(primary)) {
            return;
        }

        ArrayList<String> paths = new ArrayList<String>();
        paths.add(primary);

        String secondary = file.getSecondaryPath();
        if (!TextUtils.isEmpty(secondary)) {
            // A secondary path is added only if it differs ignoring case, so one file is not
            // listed twice.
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
        if (view.getId() == ViewId.OK.resId) {
            try {
                EnumSet<ProgressDialog.Option> options = EnumSet.of(ProgressDialog.Option.NONE_BLOCKING);
                // Locked before deletion; the unlock below runs on success and failure because the
                // catch does not return.
                ProgressDialog.lock(this.getHostContext(), StringIds._NO_STRING_, options);
                this.isDeleting = true;

                // Evaluated before paths are cleared, since the check reads them.
                boolean needsRefresh = needsGalleryRefresh();
                String[] files = new String[this.paths.size()];
                files = this.paths.toArray(files);

                // Caches and loaders are cleared before deletion so they hold nothing that refers
                // to the removed files.
                Cleanup.clearAll(this.getHostContext());
                PanoramaLoader.cancel();
                ThumbnailCache.clearCache();

                // Notify the gallery and reset the photogram manager before the
                // files are deleted
                if (needsRefresh) {
                    GalleryNotifier.notifyGallery(this.getHostContext());
                    PhotogramManagerController.reset(this.getHostContext());
                }

                FileDeleter.deleteFiles(this.getHostContext(), files);
                // Emptied so a repeated OK deletes nothing.
                this.paths.clear();

                this.isDeleting = false;
            } catch (Exception ex) {
                Log.logError("DeleteDialog", "onClick", "Unexpected problem deleting.", ex);

                String msg = this.getHostContext().getString(StringIds.UNEXPECTED_ERROR.resId);
                // The appended "DEL" code identifies this failure in the error message.
                msg += "\n" + this.getHostContext().getString(StringIds.ERROR_CODE.resId) + " " + "DEL";
               
                // Other message dialogs are dismissed first so only this error is shown.
                MessageDialog.dismissAll();
                MessageDialog.show(this.getHostContext(), msg);
            }

            ProgressDialog.unlock(this.getHostContext());
        }

        // Closes after OK, whether deletion succeeded or failed, and after CLOSE.
        this.close();
    }


    @Override
    public void onDismiss() 
    {   
        PhotogramManagerController.unload(this.getHostContext());
        DrawingControls.resume(this.getHostContext());
        instance = null;
    }
}
