/*
 * A popup that lets the user choose where photos or videos are saved: internal storage browsed
 * through a folder list, or an external volume picked through a document tree. The constructor
 * loads the saved choice, sets the internal/external check marks and passes the current path to
 * onPathSelected. The folder adapter calls onPathSelected again as the user browses. One static
 * instance lets other code dismiss or refresh the open dialog, and onDismiss clears it. Clicking
 * the shown path writes it and the external flag to app settings, while reset and the
 * internal/external toggles go through StorageDirectoryManager.
 */
package getScrollX;

import Velrorex.UIController;
import Velrorex.DrawableResource;
import Velrorex.LayoutResource;
import Velrorex.StringResource;
import Velrorex.ViewId;

import Import.StorageLocation;
import Import.StorageDirectoryManager;
import Import.StorageEntry;
import Import.MediaStorage;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hashCode.ConfigSectionPanel;

import ibinder.AppSettingsStorage;
import ibinder.SettingsFile;

import com9.PopupAnimation;
import com9.PopupBase;
import com9.PopupMode;

import storage.StorageVolumes;
import RectF.PermissionHelper;

import LPT7.DocumentUtils;

import java.util.List;

// Dialog UI for configuring storage destination for photos and videos
public final class StorageConfigDialog extends PopupBase implements View.OnClickListener, StorageAdapter.PathSelectListener {
    /**
     * Container the popup is sized to and shown over; it is also passed to the buy dialog when
     * external storage is chosen without a purchase.
     */
    private final ViewGroup anchor;
    /**
     * The location this dialog edits; it picks the preference keys, the location that reset clears
     * and the document tree request.
     */
    private final StorageLocation configKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView selectedPathView;
    private final Drawable checkIcon;
    private final ListView folderList;
    /**
     * Entry for the path currently shown; onPathSelected replaces it each time it renders, and
     * reloadSelection first sets it to null.
     */
    private StorageEntry pathState;
    private StorageAdapter folderAdapter;
    /**
     * Mirrors the boolean stored under getPrefKey(configKey, true); it decides which option gets
     * the check mark and whether the external choose row is visible.
     */
    private boolean externalSelected;


    private StorageConfigDialog(Context context, ViewGroup anchor, StorageLocation type) {
        super(context, false);

        // The popup takes the anchor's current size, so the anchor should already be laid out or
        // both values are zero.
        updateSize(anchor.getWidth(), anchor.getHeight());

        configKey = type;
        this.anchor = anchor;

        setContentLayout(LayoutResource.CONFIG_LOCATION_SELECT.resId);

        final String title = context.getString(StringResource.DESTINATION_FOLDER.resId);

        ((TextView) findViewById2(ViewId.CONFIG_TITLE.resId)).setText(title);

        findViewById2(ViewId.CONFIG_CLOSE.resId).setOnClickListener(this);

        // Check mark shown next to a selectable path
        checkIcon = androidx.core.content.ContextCompat.getDrawable(context, DrawableResource.CHECK.resId);

        // Bounds are needed because onPathSelected uses setCompoundDrawables, which draws a
        // drawable at its own bounds rather than its intrinsic size.
        checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());

        findViewById2(ViewId.LOCATION_RESET.resId).setOnClickListener(this);
        selectedPathView = (TextView) findViewById2(ViewId.LOCATION_SELECTED_PATH.resId);
        folderList = (ListView) findViewById2(ViewId.FOLDERS.resId);

        // Path of the APP location, handed to the folder adapter together with the starting path.
        String thisStorage = StorageDirectoryManager.getPath(getContext(), StorageLocation.APP, false);

        // Below Android Q this reads pathState and externalSelected from settings; on newer
        // versions externalSelected keeps its default of false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            reloadSelection();

        // Check marks next to "Internal" and "External" storage

        UIController.setCheckDrawable(
                (TextView) findViewById2(ViewId.LOCATION_STORAGE_INTERNAL.resId),
                !externalSelected,
                UIController.DrawablePosition.LEFT);

        UIController.setCheckDrawable(
                (TextView) findViewById2(ViewId.LOCATION_STORAGE_EXTERNAL.resId),
                externalSelected,
                UIController.DrawablePosition.LEFT);

        findViewById2(ViewId.LOCATION_STORAGE_INTERNAL.resId).setOnClickListener(this);
        findViewById2(ViewId.LOCATION_STORAGE_EXTERNAL.resId).setOnClickListener(this);
        findViewById2(ViewId.LOCATION_STORAGE_EXTERNAL_CHOOSE.resId).setOnClickListener(this);

        // For an external volume the folder is picked through the document tree, so no browsing
        // list is attached.
        if (externalSelected) {
            // External storage: no folder list
            folderList.setAdapter(null);
        } else {
            // Internal storage: show folders as browser
            folderAdapter = new StorageAdapter(context, 0, pathState.getPath(), thisStorage, this);
            folderList.setAdapter(folderAdapter);
        }

        // Draws the selected-path row, and its enabled or disabled state, from the path just
        // loaded.
        onPathSelected(pathState.getPath());
    }


    /**
     * Hides the storage row first, so every early return leaves it hidden. It is shown only when
     * the build flag allows it, the permission check passes, external storage is reported and at
     * least one listed volume path exists.
     */
    private void refreshStorageVisibility() {
        findViewById2(ViewId.LOCATION_STORAGE.resId).setVisibility(View.GONE);

        if (getclass.BuildFlags.hideStorageSelection)
            return;
        if (!PermissionHelper.hasPermissions(getContext(), 201607311))
            return;
        if (!StorageVolumes.hasExternalStorage(getContext()))
            return;

        final List<String> externalStorageDirectories = StorageVolumes.getExternalVolumePaths(getContext());
        boolean hasMountedExternalStorageDirectory = false;

        // A null or empty list skips the loop and leaves the mounted flag false.
        if (externalStorageDirectories != null && !externalStorageDirectories.isEmpty()) {
            for (final String externalStorageDirectory : externalStorageDirectories) {
                if (new StorageEntry(getContext(), externalStorageDirectory).exists()) {
                    hasMountedExternalStorageDirectory = true;
                    break;
                }
            }
        }

        if (hasMountedExternalStorageDirectory) {
            findViewById2(ViewId.LOCATION_STORAGE.resId).setVisibility(View.VISIBLE);
            return;
        }

        final boolean photoStorageIsExternal = AppSettingsStorage.getBoolean(
                getContext(), SettingsFile.StorageSetting.STORAGE_PATH_PICTURES_IS_EXTERNAL, Boolean.FALSE);

        final boolean videoStorageIsExternal = AppSettingsStorage.getBoolean(
                getContext(), SettingsFile.StorageSetting.STORAGE_PATH_MOVIES_IS_EXTERNAL, Boolean.FALSE);

        // Here no listed volume exists. If pictures or movies is still flagged as external, both
        // locations are reset below Android Q so neither points at a missing volume.
        if (photoStorageIsExternal || videoStorageIsExternal) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StorageDirectoryManager.resetStorageLocation(getContext(), StorageLocation.PICTURES);
                StorageDirectoryManager.resetStorageLocation(getContext(), StorageLocation.MOVIES);
            }
        }
    }


    /**
     * Stores the new dialog in the static field before showing it centered over the anchor, in
     * blocking mode with a fade.
     */
    public static void showDialog(Context context, ViewGroup anchor, StorageLocation type) {
        StorageConfigDialog.instance = new StorageConfigDialog(context, anchor, type);
        instance.show(anchor,
                Gravity.CENTER,
                0,
                0,
                PopupMode.BLOCK,
                PopupAnimation.FADE,
                false);
    }

    private static StorageConfigDialog instance;

    /**
     * Any exception during dismissal is swallowed.
     */
    public static void dismissDialog() {
        try {
            // Only dismiss if an instance exists
            if (instance != null)
                instance.dismiss();
        } catch (Exception ignore) {}
    }

    /**
     * Refreshes in this order: the popup, the settings panel, the saved selection, the bound
     * settings views, then the path row. The row needs the pathState that reloadSelection sets. An
     * exception skips the remaining steps silently.
     */
    public static void refreshDialog() {
        try {
            if (instance != null) {
                instance.refresh();
                ConfigSectionPanel.refreshCurrent();
                instance.reloadSelection();
                SettingsViewBinder.refreshSettings(instance);
                instance.onPathSelected(instance.pathState.getPath());
            }
        } catch (Exception ignore) {}
    }


    private void reloadSelection() {
        pathState = null;
        // May reset stored paths, so it runs before the paths are resolved again and read.
        refreshStorageVisibility();
        StorageDirectoryManager.refreshPicturesPath(getContext());
        // When no external-flag key exists for this location, the method returns early, leaving
        // pathState null and externalSelected unchanged.
        final SettingsFile.SettingKey externalSelectedKey = StorageDirectoryManager.getPrefKey(configKey, true);

        if (externalSelectedKey == null) {
            return;
        }

        final String thisStorage = StorageDirectoryManager.getPath(getContext(), configKey, false);
        pathState = new StorageEntry(getContext(), thisStorage);

        externalSelected = AppSettingsStorage.getBoolean(
                getContext(), externalSelectedKey, Boolean.FALSE).booleanValue();

        // Keeps the choose-folder row in step with the flag just read.
        findViewById2(ViewId.LOCATION_STORAGE_EXTERNAL_CHOOSE_HOLDER.resId)
                .setVisibility(externalSelected ? View.VISIBLE : View.GONE);
    }


    // Listener for choosing folders, buttons and internal/external options
    @Override public void onClick(View v) {
        // Any nonzero storage state closes the dialog without acting on the click.
        if (MediaStorage.getStorageState() != 0) {

            dismiss(); // Dismiss the dialog
            return;
        }

        final int id = v.getId();

        if (id == ViewId.CONFIG_CLOSE.resId) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StorageDirectoryManager.refreshPicturesPath(getContext());

            }
            ConfigSectionPanel.refreshCurrent();
            dismiss(); // Dismiss the dialog
            return;
        }

        if ((id == ViewId.LOCATION_STORAGE_INTERNAL.resId) ||
            (id == ViewId.LOCATION_STORAGE_EXTERNAL.resId)) {

            // External storage needs a purchase. Without one the buy dialog opens and nothing
            // changes.
            if ((id == ViewId.LOCATION_STORAGE_EXTERNAL.resId) && !RectF.PurchaseState.isPurchased()) {

                process.ProHelper.openBuyDialog(getContext(), anchor, true);
                return;
            }

            // Clicking the option that is already selected does nothing.
            if ((!externalSelected && (id == ViewId.LOCATION_STORAGE_INTERNAL.resId)) ||
                ( externalSelected && (id == ViewId.LOCATION_STORAGE_EXTERNAL.resId)))
            {
                // No change
                return;
            }

            // Below Android Q the location is reset and reloaded. That reload also reads
            // externalSelected back from settings, so the next line assigns the click's value
            // after it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StorageDirectoryManager.resetStorageLocation(getContext(), configKey);
                ConfigSectionPanel.refreshCurrent();

                reloadSelection();
            }

            externalSelected = (id == ViewId.LOCATION_STORAGE_EXTERNAL.resId);

            findViewById2(ViewId.LOCATION_STORAGE_EXTERNAL_CHOOSE_HOLDER.resId)
                    .setVisibility(externalSelected ? View.VISIBLE : View.GONE);

            final SettingsFile.SettingKey externalSelectedKey = StorageDirectoryManager.getPrefKey(configKey, true);
            // The new flag is saved at once, before any path is confirmed.
            AppSettingsStorage.setBoolean(getContext(), externalSelectedKey, externalSelected);

            final String externalStorage = StorageDirectoryManager.getPath(getContext(), StorageLocation.APP, false);
            onPathSelected(pathState.getPath());

            // The adapter is rebuilt for both choices here, whereas the constructor attaches none
            // when external is selected.
            folderAdapter = new StorageAdapter(getContext(), 0, pathState.getPath(), externalStorage, this);
            folderList.setAdapter(folderAdapter);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StorageDirectoryManager.refreshPicturesPath(getContext());
                ConfigSectionPanel.refreshCurrent();
            }

            UIController.setCheckDrawable(
                    (TextView) findViewById2(ViewId.LOCATION_STORAGE_INTERNAL.resId),
                    !externalSelected,
                    UIController.DrawablePosition.LEFT);

            UIController.setCheckDrawable(
                    (TextView) findViewById2(ViewId.LOCATION_STORAGE_EXTERNAL.resId),
                    externalSelected,
                    UIController.DrawablePosition.LEFT);
            return;
        }
        // The path is saved only if it exists and is writable. The pictures path is refreshed in
        // both cases, and the dialog closes afterwards.
        if (id == ViewId.LOCATION_SELECTED_PATH.resId) {
            if (pathState.exists() &&
                pathState.canWrite(true, false))
            {
                // Store the selected path and the storage choice
                final SettingsFile.SettingKey key = StorageDirectoryManager.getPrefKey(configKey, false);
                final SettingsFile.SettingKey externalSelectedKey = StorageDirectoryManager.getPrefKey(configKey, true);
                AppSettingsStorage.setString(getContext(), key, pathState.getPath());
                AppSettingsStorage.setBoolean(getContext(), externalSelectedKey, externalSelected);
            }
            StorageDirectoryManager.refreshPicturesPath(getContext());
        } else if (id == ViewId.LOCATION_STORAGE_EXTERNAL_CHOOSE.resId) {
            // A false return means the picker could not be opened, so an error message is shown
            // instead.
            if (!DocumentUtils.openDocumentTree(getContext(), configKey)) {
                final String errorMsg = getContext().getString(StringResource.ANDROID_ERROR.resId);
                Unlock.MessageDialog.show(getContext(), errorMsg);
            }
            return; // Keep the dialog open
        } else if (id == ViewId.LOCATION_RESET.resId) {
            StorageDirectoryManager.resetStorageLocation(getContext(), configKey);
        } else {
            return;
        }
        // Shared exit for saving the path and resetting it: refresh the settings panel, then
        // close.
        ConfigSectionPanel.refreshCurrent();
        dismiss(); // Dismiss the dialog
    }


    // Called when user selects a new folder
    @Override
    public void onPathSelected(String data) {
        try {
            // A nonzero state replaces the path with a bold "ERROR: n" line. The row then has no
            // listener, background or icon.
            final int error = MediaStorage.getStorageState();

            if (MediaStorage.getStorageState() != 0) {

                final String errorVal = "<b><font color='#000000'>" +
                        ("ERROR: ".concat(Integer.toString(error))) +
                        "</font></b>";
                selectedPathView.setText(lPT4.MessageUtils.parseHtml(errorVal));

                selectedPathView.setOnClickListener(null);
                selectedPathView.setClickable(false);
                selectedPathView.setBackgroundResource(0);
                selectedPathView.setCompoundDrawables(null, null, null, null);

                folderList.setSelection(0);
                return;
            }

            pathState = new StorageEntry(getContext(), data);

            // Writability decides whether the row can be clicked to confirm the path.
            final boolean optionEnabled = pathState.canWrite(true, false);

            final String showVal = pathState.getDisplayPath();
            Drawable rightDrawable;
            final int clickBackground;
            final String selectedPath;

            // A writable path is shown in blue, without strike-through, with the check icon on the
            // right and a selector background. Otherwise the text is red and struck through, with
            // no icon, listener or background.
            if (optionEnabled) {
                rightDrawable = checkIcon;
                clickBackground = DrawableResource.BUTTON_TRANSPARENT_FULL_SELECTOR.resId;
                selectedPathView.setOnClickListener(this);

                selectedPath = "</font><font color='#0094ff'>" + showVal + "</font>";
                selectedPathView.setPaintFlags(selectedPathView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                selectedPathView.setOnClickListener(null);

                selectedPath = "<font color='#ff4c4c'>" + showVal + "</font>";
                selectedPathView.setPaintFlags(selectedPathView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                rightDrawable = null;
                clickBackground = 0;
            }
            selectedPathView.setText(lPT4.MessageUtils.parseHtml(selectedPath));

            selectedPathView.setClickable(optionEnabled);
            selectedPathView.setBackgroundResource(clickBackground);
            selectedPathView.setCompoundDrawables(null, null, rightDrawable, null);

            // Scrolls the folder list back to its first item after each render.
            folderList.setSelection(0);
        } catch (Exception ex) {
            // An exception is only logged, so the row may be left partly updated.
            app.log.Logger.logError("ConfigStorageDialog", "onPathSelected", "Error setting selected location", ex);
        }
    }

    /**
     * Clearing the static field turns dismissDialog and refreshDialog into no-ops until the dialog
     * is shown again. Detaching the adapter releases the folder list.
     */
    @Override public void onDismiss() {
        instance = null;

        try {
            folderList.setAdapter(null);
        } catch (Exception e) {
            // Ignore
        }
    }
}
