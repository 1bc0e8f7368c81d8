/*
 * Binds the storage and file-naming settings rows of a view tree to stored preferences, and turns
 * their clicks back into preference updates. bindSettings picks a layout by platform level. From
 * Android Q on, the directory pickers and date-subfolder rows are hidden and an SD card toggle is
 * shown; below Q, the pickers and subfolder toggles are live. onItemClicked serves as the shared
 * click handler: it flips or cycles the matching preference, redraws that row's icon, then
 * re-renders the path previews or the filename samples, passing the same listener on. Every bind
 * reads preferences afresh; the only state kept in the class is a timestamp taken when the class
 * loads.
 */
package getScrollX;

import Velrorex.StringResource;
import Velrorex.UIController;
import Velrorex.ViewId;

import GETMODIFIERS.FileNameFormat;
import GETMODIFIERS.StorageEntryNames;
import config.SettingsPrefs;

import Import.StorageLocation;
import Import.StorageDirectoryManager;
import Import.StorageEntry;

import getmodifiers.CameraModes;

import RectF.AppRuntime;
import RectF.PurchaseState;

import System.AnimationHelper;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnedor.cp.R;

import sdcard.StorageUtils;

import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;

import lPT4.MessageUtils;
import util.Clock;

import base.AppContextHolder;

import process.ProHelper;

public class SettingsViewBinder
{
    /**
     * Captured once when the class loads, so every filename sample shows the same instant and the
     * samples don't shift between rebinds within one process.
     */
    private static final long startTime = Clock.now();

    static void refreshSettings ( StorageConfigDialog ref )
    {
        // Binds from the root view so that rows outside ref.contentView are found; ref itself becomes the
        // click listener.
        ViewGroup root = (ViewGroup) ref.contentView.getRootView ();
        bindSettings ( root, ref );
    } // END refreshSettings method.

    /**
     * Every row looked up below is used without a null check, so the bound layout must contain
     * each referenced id.
     */
    public static void bindSettings ( ViewGroup view, View.OnClickListener listener )
    {
        // Newer versions with scoped storage access.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
            bindScoped ( view, listener );
            // Legacy versions.
        else
            bindLegacy ( view, listener );

    } // END bindSettings method.

    /**
     * Legacy layout: the SD card row is hidden, directory rows are wired, and each day/month/year
     * toggle gets its check icon from its preference before the previews are filled.
     */
    private static void bindLegacy ( ViewGroup view, View.OnClickListener listener )
    {
        // Hide secondary SD card entry.
        TextView sdCard = view.findViewById ( R.id.setting_sd_card );
        sdCard.setVisibility ( View.GONE );

        // Update location related entries.
        view.findViewById ( ViewId.LOCATION_SELECTED_PATH_PICTURES.resId ).setOnClickListener ( listener );

        // Only show video path if needed.
        if ( CameraModes.isVideoAvailable ( view.getContext () ) )
            view.findViewById ( ViewId.LOCATION_SELECTED_PATH_MOVIES.resId ).setOnClickListener ( listener );
        else
            view.findViewById ( ViewId.LOCATION_SELECTED_PATH_MOVIES.resId ).setVisibility ( View.GONE );

        // Set check state icons for boolean settings.
        // Auto create day subfolder.
        TextView daySetting = view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_DAY.resId );
        UIController.setCheckDrawable ( daySetting, SettingsPrefs.isAutoCreateDay ( view.getContext () ), UIController.DrawablePosition.LEFT );
        daySetting.setOnClickListener ( listener );
        // Auto create month subfolder.
        TextView monthSetting = view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_MONTH.resId );
        UIController.setCheckDrawable ( monthSetting, SettingsPrefs.isAutoCreateMonth ( view.getContext () ), UIController.DrawablePosition.LEFT );
        monthSetting.setOnClickListener ( listener );
        // Auto create year subfolder.
        TextView yearSetting = view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_YEAR.resId );
        UIController.setCheckDrawable ( yearSetting, SettingsPrefs.isAutoCreateYear ( view.getContext () ), UIController.DrawablePosition.LEFT );
        yearSetting.setOnClickListener ( listener );

        // Update preview paths info.
        bindPaths ( view, listener );

        // Prepend application name to file names.
        TextView prependName = view.findViewById ( ViewId.SETTING_PREFIX_APP_NAME_TO_FILES.resId );
        UIController.setCheckDrawable ( prependName, SettingsPrefs.isPrefixAppName ( view.getContext () ), UIController.DrawablePosition.LEFT );
        prependName.setOnClickListener ( listener );

        // Filename format samples.
        bindFilenameFormats ( view, listener );
    } // END bindLegacy method.

    /**
     * Scoped-storage layout: directory pickers and all subfolder options are hidden, so bindPaths
     * is not called on this path; only the SD card toggle, the name prefix and the filename
     * formats stay active.
     */
    private static void bindScoped ( ViewGroup view, View.OnClickListener listener )
    {
        AppContextHolder context = new AppContextHolder ( view.getContext () );

        // Update SD card check status.
        TextView sdCard = view.findViewById ( R.id.setting_sd_card );
        // The check mark reflects whether StorageUtils reports the card available at bind time,
        // not a stored choice.
        boolean isAvailable = StorageUtils.isSdCardAvailable ( context );
        UIController.setCheckDrawable ( sdCard, isAvailable, UIController.DrawablePosition.LEFT );
        sdCard.setOnClickListener ( listener );

        // Hide secondary SD card entry if uneeded.
        if ( !StorageUtils.hasSdCardSlot () )
            sdCard.setVisibility ( View.GONE );

        // Prepend application name to file names.
        TextView prependName = view.findViewById ( ViewId.SETTING_PREFIX_APP_NAME_TO_FILES.resId );
        UIController.setCheckDrawable ( prependName, SettingsPrefs.isPrefixAppName ( view.getContext () ), UIController.DrawablePosition.LEFT );
        prependName.setOnClickListener ( listener );

        // Filename format samples.
        bindFilenameFormats ( view, listener );

        // Unsupported view in scoped storage mode.
        view.findViewById ( ViewId.LOCATION_SELECTED_PATH_PICTURES.resId ).setVisibility ( View.GONE );
        view.findViewById ( ViewId.LOCATION_SELECTED_PATH_MOVIES.resId ).setVisibility ( View.GONE );

        // Auto create subfolders are not available for scoped settings.
        view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_DAY.resId ).setVisibility ( View.GONE );
        view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_MONTH.resId ).setVisibility ( View.GONE );
        view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_YEAR.resId ).setVisibility ( View.GONE );
        view.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_SAMPLE_HOLDER.resId ).setVisibility ( View.GONE );
        view.findViewById ( R.id.setting_auto_create_folder_title ).setVisibility ( View.GONE );
        view.findViewById ( R.id.setting_auto_create_folder_opions ).setVisibility ( View.GONE );
    } // END bindScoped method.

    /**
     * Handles a click on one of the settings items.
     *
     * @param root View root that may contain the clicked item.
     * @param clickedItem One view out of potentially many forming the root view.
     * @param generalCallback Common callback for the root view.
     */
    public static void onItemClicked ( ViewGroup root, View clickedItem, View.OnClickListener generalCallback )
    {
        // Branches fall into three groups. SD card and directory rows act and return at once.
        // Subfolder toggles update a preference and then fall through to bindPaths at the end.
        // Prefix and filename-format rows re-render the filename samples and return. Any
        // unrecognised id returns without rebinding.
        int id = clickedItem.getId ();

        // Handle SD card checkbox.
        if ( id == R.id.setting_sd_card )
        {
            // Without a purchase the SD card state is left untouched and the buy dialog opens
            // instead.
            if ( PurchaseState.isPurchased () )
            {
                // Update check state.
                AppContextHolder context = new AppContextHolder ( root.getContext () );
                // Refreshes before reading availability so the icon shows the card's state at
                // click time.
                StorageUtils.refreshSdCard ( context );
                boolean isAvailable = StorageUtils.isSdCardAvailable ( context );
                UIController.setCheckDrawable ( (TextView) clickedItem, isAvailable, UIController.DrawablePosition.LEFT );
            }
            // Callback for premium purchase request.
            else
                ProHelper.openBuyDialog ( root.getContext (), root, true );
            return;
        }

        // SELECT CUSTOM DIRECTORY FOR PICTURES.
        if ( id == ViewId.LOCATION_SELECTED_PATH_PICTURES.resId )
        {
            // root is handed to the picker dialog; this method does no rebind of its own here.
            StorageConfigDialog.showDialog ( root.getContext (), root, StorageLocation.PICTURES );
            return;
        }

        // SELECT CUSTOM DIRECTORY FOR VIDEOS.
        if ( id == ViewId.LOCATION_SELECTED_PATH_MOVIES.resId )
        {
            StorageConfigDialog.showDialog ( root.getContext (), root, StorageLocation.MOVIES );
            return;
        }

        boolean isEnabled;

        // TOGGLE AUTO CREATE DAY SUBFOLDER.
        if ( id == ViewId.SETTING_AUTO_CREATE_SUBFOLDER_DAY.resId )
        {
            // Each toggle reads the stored flag, writes its inverse and redraws the check from
            // that same value, so icon and storage agree; bindPaths at the end then updates the
            // sample path and sub-options.
            isEnabled = !SettingsPrefs.isAutoCreateDay ( root.getContext () );
            SettingsPrefs.setAutoCreateDay ( root.getContext (), isEnabled );
            UIController.setCheckDrawable ( (TextView) clickedItem, isEnabled, UIController.DrawablePosition.LEFT );
        }
        // TOGGLE AUTO CREATE MONTH SUBFOLDER.
        else if ( id == ViewId.SETTING_AUTO_CREATE_SUBFOLDER_MONTH.resId )
        {
            isEnabled = !SettingsPrefs.isAutoCreateMonth ( root.getContext () );
            SettingsPrefs.setAutoCreateMonth ( root.getContext (), isEnabled );
            UIController.setCheckDrawable ( (TextView) clickedItem, isEnabled, UIController.DrawablePosition.LEFT );
        }
        // TOGGLE AUTO CREATE YEAR SUBFOLDER.
        else if ( id == ViewId.SETTING_AUTO_CREATE_SUBFOLDER_YEAR.resId )
        {
            isEnabled = !SettingsPrefs.isAutoCreateYear ( root.getContext () );
            SettingsPrefs.setAutoCreateYear ( root.getContext (), isEnabled );
            UIController.setCheckDrawable ( (TextView) clickedItem, isEnabled, UIController.DrawablePosition.LEFT );
        }
        // TOGGLE SPLIT SUBFOLDER SETTING.
        else if ( id == ViewId.SETTING_AUTO_CREATE_SUBFOLDERS_SPLIT.resId )
        {
            isEnabled = !SettingsPrefs.isSplitSubfolders ( root.getContext () );
            SettingsPrefs.setSplitSubfolders ( root.getContext (), isEnabled );
            UIController.setCheckDrawable ( (TextView) clickedItem, isEnabled, UIController.DrawablePosition.LEFT );
        }
        // UPDATE NUMERIC MONTH MODE.
        else if ( id == ViewId.SETTING_AUTO_CREATE_SUBFOLDERS_MONTH_NUMERIC.resId )
        {
            // Cycle through the modes 0, 1 and 2.
            int mode = SettingsPrefs.getMonthNumericMode ( root.getContext () );
            // Example: stored 0 becomes 1, 1 becomes 2, and 2 wraps to 0; any other stored value,
            // such as 5, is written back unchanged.
            mode = ( mode == 0 ) ? 1
                    : ( ( mode == 1 ) ? 2
                            : ( ( mode == 2 ) ? 0 : mode ) );
            SettingsPrefs.setMonthNumericMode ( root.getContext (), mode );
            // A state icon is used instead of a check because this setting has three values.
            UIController.setStateDrawable ( (TextView) clickedItem, mode, UIController.DrawablePosition.LEFT );
        }
        else
        {
            // TOGGLE FILENAME PREFIX SETTING.
            if ( id == ViewId.SETTING_PREFIX_APP_NAME_TO_FILES.resId )
            {
                // Unpurchased users get the buy dialog, and the method returns before the samples
                // are rebuilt since nothing changed.
                if ( PurchaseState.isPurchased () )
                {
                    isEnabled = !SettingsPrefs.isPrefixAppName ( root.getContext () );
                    SettingsPrefs.setPrefixAppName ( root.getContext (), isEnabled );
                    UIController.setCheckDrawable ( (TextView) clickedItem, isEnabled, UIController.DrawablePosition.LEFT );
                }
                else
                {
                    ProHelper.openBuyDialog ( root.getContext (), root, true );
                    return;
                }
            }
            else
            {
                // Maps the clicked row to one of four formats; an id matching none of them ends
                // the method with no change and no rebind.
                FileNameFormat format;
                // SELECT TEXT FORMAT_A.
                if ( id == ViewId.SETTING_FILENAME_FORMAT_A.resId )
                    format = FileNameFormat.FORMAT_A;
                // SELECT TEXT FORMAT_B.
                else if ( id == ViewId.SETTING_FILENAME_FORMAT_B.resId )
                    format = FileNameFormat.FORMAT_B;
                // SELECT TEXT FORMAT_C.
                else if ( id == ViewId.SETTING_FILENAME_FORMAT_C.resId )
                    format = FileNameFormat.FORMAT_C;
                // SELECT TEXT FORMAT_D.
                else if ( id == ViewId.SETTING_FILENAME_FORMAT_D.resId )
                    format = FileNameFormat.FORMAT_D;
                else
                    return;

                // The choice is written to two stores: SettingsPrefs, and AppSettingsStorage under
                // FILENAME_FORMAT as the format's prefValue.
                SettingsPrefs.setFilenameFormat ( root.getContext (), format );
                AppSettingsStorage.setString ( root.getContext (), SettingsFile.StorageSetting.FILENAME_FORMAT, format.prefValue );
            }

            // Update filename format samples.
            bindFilenameFormats ( root, generalCallback );
            // Returning here skips bindPaths, as prefix and format choices do not change the path
            // preview.
            return;
        }

        // Update paths view.
        bindPaths ( root, generalCallback );
    } // END onItemClicked method.


    /**
     * Fills the pictures row and, when video is available, the movies row, then the date-subfolder
     * sample and its sub-options. A stored location whose StorageEntry gives an empty display path
     * is reset and read again, so the row does not show a blank path.
     */
    private static void bindPaths ( ViewGroup root, View.OnClickListener listener )
    {
        // Get stored folder and validate it.
        StorageEntry storage;
        String path = StorageDirectoryManager.getPath ( root.getContext(), StorageLocation.PICTURES, false );
        storage = new StorageEntry ( root.getContext(), path );
        if ( TextUtils.isEmpty ( storage.getDisplayPath() ) )
        {
            StorageDirectoryManager.resetStorageLocation ( root.getContext(), StorageLocation.PICTURES );
            path = StorageDirectoryManager.getPath ( root.getContext(), StorageLocation.PICTURES, false );
            storage = new StorageEntry ( root.getContext(), path );
        }

        String label = root.getContext().getString ( StringResource.PHOTOS.resId );
        TextView location = root.findViewById ( ViewId.LOCATION_SELECTED_PATH_PICTURES.resId );
        // The label is set in small bold type on its own line above the path.
        location.setText ( MessageUtils.parseHtml (
                "<small><b>" + label + "</b><br /></small>" + storage.getDisplayPath () ) );

        // Video directory.
        if ( CameraModes.isVideoAvailable ( root.getContext () ) )
        {
            path = StorageDirectoryManager.getPath ( root.getContext(), StorageLocation.MOVIES, false );
            storage = new StorageEntry ( root.getContext(), path );
            if ( TextUtils.isEmpty ( storage.getDisplayPath () ) )
            {
                StorageDirectoryManager.resetStorageLocation ( root.getContext(), StorageLocation.MOVIES );
                path = StorageDirectoryManager.getPath ( root.getContext(), StorageLocation.MOVIES, false );
                storage = new StorageEntry ( root.getContext(), path );
            }

            label = root.getContext().getString ( StringResource.VIDEOS.resId );
            location = root.findViewById ( ViewId.LOCATION_SELECTED_PATH_MOVIES.resId );
            location.setText ( MessageUtils.parseHtml (
                    "<small><b>" + label + "</b><br /></small>" + storage.getDisplayPath () ) );
        }

        // Hide subfolder path if needed.
        if ( !SettingsPrefs.isAutoCreateDay ( root.getContext () )
                && !SettingsPrefs.isAutoCreateMonth ( root.getContext () )
                && !SettingsPrefs.isAutoCreateYear ( root.getContext () ) )
            UIController.hide ( root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_SAMPLE_HOLDER.resId ) );
        // Show subfolder path.
        else
        {
            // Example: with a date prefix of a/b the sample reads the label, four spaces, then
            // "... / a / b /", with slashes spaced out for display.
            label = root.getContext().getString ( StringResource.SAMPLE.resId );
            final String snapshot = "...";
            final String tokenPrefix = StorageEntryNames.getDatePrefix ( root.getContext () );
            final String path2 = tokenPrefix.replace ( "/", " / " ).trim ();
            final String suffix = "/";
            String sample = label.concat ( "    " + snapshot + " / " ).concat ( path2 ).concat ( " " + suffix );
            location = root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_SAMPLE.resId );
            location.setText ( MessageUtils.parseHtml ( sample ) );

            // Show/hide split subfolders option.
            int subFoldersAutoCreated = 0;
            // Counts how many of day, month and year are enabled; month is also kept on its own
            // because the numeric-mode option depends on it alone.
            subFoldersAutoCreated += SettingsPrefs.isAutoCreateDay ( root.getContext () ) ? 1 : 0;
            final boolean isMonthCreated = SettingsPrefs.isAutoCreateMonth ( root.getContext () );
            subFoldersAutoCreated += isMonthCreated ? 1 : 0;
            subFoldersAutoCreated += SettingsPrefs.isAutoCreateYear ( root.getContext () ) ? 1 : 0;
            TextView splitOption = root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDERS_SPLIT.resId );
            TextView monthOption = root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDERS_MONTH_NUMERIC.resId );

            // Hide sub options.
            UIController.hide ( splitOption );
            // Both sub-options start hidden and are shown below only when they apply, so a row
            // left visible by an earlier bind does not linger.
            UIController.hide ( monthOption );


            // Hide divider if sub options not available.
            if ( subFoldersAutoCreated <= 1 && !isMonthCreated )
                UIController.hide ( root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDERS_SPLIT_DIVIDER.resId ) );
            else
            {
                // Show split subfolders if more than one of the three options is selected.
                if ( subFoldersAutoCreated > 1 )
                {
                    // Example: day and year enabled gives a count of 2, so the split toggle
                    // appears; month alone gives 1, so split stays hidden while the month-numeric
                    // option and the divider show.
                    UIController.setCheckDrawable ( splitOption, SettingsPrefs.isSplitSubfolders ( root.getContext () ), UIController.DrawablePosition.LEFT );
                    splitOption.setOnClickListener ( listener );
                    splitOption.setVisibility ( View.VISIBLE );
                }
                // Show month numeric format if month subfolder selected.
                if ( isMonthCreated )
                {
                    UIController.setStateDrawable ( monthOption, SettingsPrefs.getMonthNumericMode ( root.getContext () ), UIController.DrawablePosition.LEFT );
                    monthOption.setOnClickListener ( listener );
                    monthOption.setVisibility ( View.VISIBLE );
                }

                // Show divider.
                root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDERS_SPLIT_DIVIDER.resId ).setVisibility ( View.VISIBLE );
            }

            // Show samples holder.
            View holder = root.findViewById ( ViewId.SETTING_AUTO_CREATE_SUBFOLDER_SAMPLE_HOLDER.resId );
            // The fade runs only when the holder goes from not visible to visible, so rebinding an
            // already shown sample does not replay it.
            if ( holder.getVisibility () != View.VISIBLE )
            {
                holder.setVisibility ( View.VISIBLE );
                AnimationHelper.fadeVisibility ( holder, true, false );
            }
        }
    } // END bindPaths method.

    /**
     * Each of the four rows shows startTime formatted with its format's pattern and ending in
     * .jpg, prefixed by the app label and an underscore when the prefix setting is on. The radio
     * icon is checked only on the row matching the stored format.
     */
    private static void bindFilenameFormats ( ViewGroup root, View.OnClickListener listener )
    {
        // Build file name prefix as needed.
        String filename = SettingsPrefs.isPrefixAppName ( root.getContext () )
                ? AppRuntime.buildLabel ( root.getContext (), true, false, false )
                .concat ( "_" )
                : "";

        TextView sample = root.findViewById ( ViewId.SETTING_FILENAME_FORMAT_A.resId );
        // Example: with the prefix on and a label L, the row reads L_ then the formatted time then
        // .jpg; with it off, the prefix is the empty string and only the time and extension
        // remain.
        sample.setText ( filename.concat ( DateFormat.format ( FileNameFormat.FORMAT_A.pattern, startTime ).toString () ).concat ( ".jpg" ) );
        UIController.setRadioDrawable ( sample, ( SettingsPrefs.getFilenameFormat ( root.getContext () ) == FileNameFormat.FORMAT_A ), UIController.DrawablePosition.LEFT );
        // Listeners are set again on every bind, so rows re-rendered from onItemClicked keep
        // routing clicks to the shared callback.
        sample.setOnClickListener ( listener );

        sample = root.findViewById ( ViewId.SETTING_FILENAME_FORMAT_B.resId );
        sample.setText ( filename.concat ( DateFormat.format ( FileNameFormat.FORMAT_B.pattern, startTime ).toString () ).concat ( ".jpg" ) );
        UIController.setRadioDrawable ( sample, ( SettingsPrefs.getFilenameFormat ( root.getContext () ) == FileNameFormat.FORMAT_B ), UIController.DrawablePosition.LEFT );
        sample.setOnClickListener ( listener );

        sample = root.findViewById ( ViewId.SETTING_FILENAME_FORMAT_C.resId );
        sample.setText ( filename.concat ( DateFormat.format ( FileNameFormat.FORMAT_C.pattern, startTime ).toString () ).concat ( ".jpg" ) );
        UIController.setRadioDrawable ( sample, ( SettingsPrefs.getFilenameFormat ( root.getContext () ) == FileNameFormat.FORMAT_C ), UIController.DrawablePosition.LEFT );
        sample.setOnClickListener ( listener );

        sample = root.findViewById ( ViewId.SETTING_FILENAME_FORMAT_D.resId );
        sample.setText ( filename.concat ( DateFormat.format ( FileNameFormat.FORMAT_D.pattern, startTime ).toString () ).concat ( ".jpg" ) );
        UIController.setRadioDrawable ( sample, ( SettingsPrefs.getFilenameFormat ( root.getContext () ) == FileNameFormat.FORMAT_D ), UIController.DrawablePosition.LEFT );
        sample.setOnClickListener ( listener );
    } // END bindFilenameFormats method.

} /* END SettingsViewBinder class. */
