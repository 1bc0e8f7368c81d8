/*
 * Lists the subdirectories of one storage path as rows of a folder picker and lets the user walk
 * the tree by tapping rows. Entries live in a TreeMap from full path to display text, with the
 * parent directory shown as " ../". getView and onClick both index that map by row position, and
 * the position stored as each row's view id leads back to the path. Each load, including the one
 * in the constructor, replaces the entries, refreshes the list and reports the shown path to the
 * PathSelectListener.
 */
package getScrollX;

import Velrorex.DimenResource;
import Velrorex.DrawableResource;

import Import.MediaStorage;
import Import.StorageEntry;

import storage.StorageVolumes;

import app.log.Logger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

class StorageAdapter extends ArrayAdapter <String> implements View.OnClickListener
{
    // Constants.
    private final static String TAG_LOG = "ConfigStorageAdapter";
    /**
     * Display text for the parent row; getView compares against it to choose the back icon and the
     * larger text.
     */
    private final static String DIR_PARENT = " ../";

    // Listener notified of each selected path.
    private final PathSelectListener selectListener;

    // Storage entries, keyed and sorted by path.
    private final SortedMap <String, String> entries = new TreeMap <> ();

    // Values fixed at construction.
    private final String rootSuffix;
    private final List<String> excludedPaths;
    private final Drawable folderIcon;
    private final Drawable backIcon;
    private final int padding;
    private final int drawablePadding;

    // Initialization constructor.
    StorageAdapter (
            @NonNull Context context,
            @LayoutRes int resource,
            String directory,
            String rootSuffix,
            PathSelectListener selectListener
                           )
    {
        // loadStorage at the end of the constructor calls selectListener and reads rootSuffix and
        // excludedPaths, so all three must be assigned before it runs.
        super ( context, resource );
        // Listener notified of each selected path.
        this.selectListener = selectListener;
        // Display density.
        final float density = context.getResources().getDisplayMetrics().density;
        // Converted from dp to pixels; at density 2.0, padding is 16 px and drawablePadding 24 px.
        this.padding = (int)(8f * density);
        // Load drawables.
        this.folderIcon = ContextCompat.getDrawable ( context, DrawableResource.FOLDER.resId );
        // Bounds are set here because setCompoundDrawables in getView draws with each drawable's
        // own bounds.
        this.folderIcon.setBounds ( 0, 0, this.folderIcon.getIntrinsicWidth(), this.folderIcon.getIntrinsicHeight() );
        this.backIcon = ContextCompat.getDrawable ( context, DrawableResource.FOLDER_BACK.resId );
        this.backIcon.setBounds ( 0, 0, this.backIcon.getIntrinsicWidth(), this.backIcon.getIntrinsicHeight() );
        this.drawablePadding = (int)(12f * density);

        // Store root suffix for validation.
        this.rootSuffix = rootSuffix;

        // Paths to skip when listing entries.
        this.excludedPaths = StorageVolumes.getExternalVolumePaths ( context );

        // Load entries for the initial directory.
        loadStorage ( directory );
    } // END Initialization constructor.

    private void loadStorage ( @NonNull String path )
    {
        // Populate storage entry array.
        try
        {
            // Listing and parent lookup run before entries is cleared, so if either throws, the
            // previous listing stays and the listener is not called.
            StorageEntry storage = new StorageEntry( getContext(), path );
            StorageEntry[] tree = storage.listFiles();

            StorageEntry parent = storage.getParent();

            entries.clear();

            // Add parent directory if is valid.
            if ( parent != null && parent.exists() )
            {
                // The parent is keyed by its path; when child paths extend it, it sorts ahead of
                // them, which is why getView gives row 0 its own text colour.
                entries.put( parent.getPath(), DIR_PARENT );
            }

            // Add child directories if any.
            if ( tree.length > 0 )
            {
                for ( StorageEntry entry : tree )
                {
                    if ( entry.exists() && !isExcluded ( entry ) )
                    {
                        // Under the root suffix, keep only GIF and Panorama folders.
                        if ( path.endsWith(rootSuffix)
                                && (!entry.getFileName().endsWith("GIF")
                                        && !entry.getFileName().endsWith("Panorama")) )
                            continue;

                        // Keyed by path, so a duplicate path overwrites rather than adding a
                        // second row.
                        entries.put( entry.getPath(), entry.getFileName() );
                    }
                } // END foreach entry.
            } // END if array has children entries.

            // Update the view.
            this.notifyDataSetChanged();

            // Notify the listener of the selected path.
            selectListener.onPathSelected( path );
        }
        catch ( Exception e )
        {
            Logger.logError( TAG_LOG, "populateStorageArray", "Error populating storage entry list.", e );
        }
    } // END loadStorage method.


    /**
     * A child is excluded only when its path equals one of the external volume paths, ignoring
     * case, and canWrite(true, false) reports it unwritable; a null or empty list excludes
     * nothing.
     */
    private boolean isExcluded ( @NonNull StorageEntry storage )
    {
        if ( excludedPaths == null || excludedPaths.isEmpty () )
            return false;

        for ( String pathExcluded : excludedPaths )
        {
            // Make sure is unwritable (virtual).
            if ( storage.getPath ().compareToIgnoreCase ( pathExcluded ) == 0
                    && !storage.canWrite ( true, false ) )
                return true;
        }

        return false;
    } // END isExcluded method.

    @Override
    public int getCount ()
    {
        return entries.size();
    }

    @Override
    @NonNull
    public View getView ( int i, View view, @NonNull ViewGroup viewGroup )
    {
        if ( view == null )
        {
            view = new TextView ( getContext() );
            view.setSoundEffectsEnabled ( false );
            view.setHapticFeedbackEnabled ( false );
        }

        try
        {
            // Builds an array of the map values on each call and picks by position, which lines up
            // with the key order onClick uses.
            String entry = (String) entries.values().toArray()[ i ];

            TextView textView = (TextView) view;
            // The row position becomes the view id that onClick uses to find the path; it is set
            // on every bind because row views are reused for other positions.
            textView.setId ( i );
            textView.setPadding ( padding, padding, padding, padding );
            textView.setText ( entry );
            textView.setTextColor ( i == 0 ? 0xff333333 : 0xff000000 );
            textView.setCompoundDrawablePadding ( drawablePadding );

            if ( entry.compareTo ( DIR_PARENT ) == 0 )
            {
                textView.setCompoundDrawables ( backIcon, null, null, null );
                // The parent row's text is 1.25 times the normal item size.
                textView.setTextSize ( COMPLEX_UNIT_PX,
                        getContext().getResources().getDimension ( DimenResource.FONT_LOCATION_ITEM.value ) * 1.25f );
            }
            else
            {
                textView.setCompoundDrawables ( folderIcon, null, null, null );
                textView.setTextSize ( COMPLEX_UNIT_PX,
                        getContext().getResources().getDimension ( DimenResource.FONT_LOCATION_ITEM.value ) );
            }

            textView.setBackgroundResource ( DrawableResource.BUTTON_TRANSPARENT_FULL_SELECTOR.resId );

            textView.setOnClickListener ( this );
        } // END try.
        catch ( Exception e )
        {
            Logger.logError( TAG_LOG, "getView", "Error setting new row.", e );
        }

        return view;
    }

    @Override
    public void onClick ( View v )
    {
        // Ignore clicks while the storage is not mounted.
        if ( MediaStorage.getStorageState () != 0 )
            return;

        // Open sub-directory.
        try
        {
            // Find directory path.
            String path = (String) entries.keySet ().toArray ()[ v.getId () ];
            // Refresh entries.
            loadStorage ( path );
        } // END try.
        catch ( Exception e )
        {
            Logger.logError( TAG_LOG, "onClick", "Error selecting directory.", e );
        }
    } // END onClick method.


    // Callback for path selection.
    interface PathSelectListener
    {
        void onPathSelected ( String path );
    }


} // END StorageAdapter class.
