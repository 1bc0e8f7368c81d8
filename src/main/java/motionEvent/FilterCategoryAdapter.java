package motionEvent;

import Velrorex.ViewId;
import Velrorex.DrawableResource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.controls.RecyclerList.RecyclerList;
import app.controls.RecyclerList.RecyclerItemHolder;
import app.interact.drawing.DrawingControls;
import app.ntv.NativeLibEffects;
import app.quality.QualityController;

import getmodifiers.CameraModes;

import isinterface.FavoriteFilterController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Adapter that provides the list of category entries to the RecyclerView bound to
 * the filter/category strip.
 *
 * <p>Static state (labels, bitmaps) is loaded once and reused across
 * repeated rebinds.</p>
 *
 */
class FilterCategoryAdapter extends RecyclerView.Adapter<RecyclerItemHolder>
{
    // Cached mapping of category IDs to label/name
    private static Map<Integer, String> labels;

    // Snapshot of map entries for indexed access
    private static Set<Map.Entry<Integer, String>> entries;

    // Shared bitmaps (loaded once for reuse)
    private static Bitmap favoriteBitmap;
    /**
     * All bitmaps are static and decoded once per process. They are not released when the adapter
     * is dropped.
     */
    private static Bitmap randomBitmap;
    private static Bitmap drawOffBitmap;
    private static Bitmap drawOnBitmap;
    private static Bitmap favoriteHighlightBitmap;
    private static Bitmap borderBitmap;
    private static Bitmap hdBitmap;

    // Flag indicating bitmaps were already loaded for this process
    private static boolean bitmapsLoaded;

    // Listener for handling item clicks
    private final RecyclerList.ItemListener itemClickListener;

    /**
     * Clearing the labels makes loadEntries rebuild them. That rechecks feature support and
     * refreshes entries, which is a live view of the same map.
     */
    FilterCategoryAdapter(Context context, RecyclerList.ItemListener listener)
    {
        // Clear entries if previous instance existed
        if (labels != null && !labels.isEmpty())
            labels.clear();

        // Store click listener for item interaction
        itemClickListener = listener;

        // Load static data (once)
        loadEntries(context);
        // Only the first adapter's labels are measured. Later label sets reuse the cached size.
        FilterLabelSizer.measure(context, entries);       // Compute text bounds

        // Load bitmaps once for future reuse.
        if (!bitmapsLoaded)
        {
            // Decoded from the first context seen and reused for later adapters.
            borderBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.BORDERS.id);
            hdBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.QUALITY_HD_SMALL.id);
            favoriteBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.FILTERS_FAVORITES.id);
            favoriteHighlightBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.FILTERS_FAVORITES_HIGHLIGHT.id);
            randomBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.FILTERS_RANDOM.id);
            drawOffBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.FILTERS_DRAW_OFF.id);
            drawOnBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResource.FILTERS_DRAW_ON.id);

            bitmapsLoaded = true;
        }
    }

    /**
     * Retrieves the map entry at a given index from the ordered entry set.
     *
     * @param i Positional index.
     * @return Matching entry or null if out of bounds.
     */
    private static Map.Entry<Integer, String> entryAt(int i)
    {
        // Linear walk over the ordered entries. Returns null for a negative index or one at or
        // past the size.
        if (labels == null || labels.isEmpty()) return null;

        int counter = 0; // Running index
        for (Map.Entry<Integer, String> entry : entries)
        {
            if (counter++ == i)
                return entry;
        }
        return null;
    }

    /**
     * Finds the adapter position of a category by its ID.
     *
     * @param id Category ID.
     * @return Matching index or 0 if not found.
     */
    static int indexOfId(int id)
    {
        // An empty or unloaded map reports 0, the same as the first item.
        if (labels == null || labels.isEmpty())
            return 0;

        int counter = 0;
        for (Map.Entry<Integer, String> entry : entries)
        {
            // The key is unboxed against the int id, so this compares values.
            if (entry.getKey() == id)
                return counter;

            counter++;
        }

        return 0; // Default to the first item if not found
    }


    /**
     * Loads and populates static category data including IDs and names.
     *
     * <p>Does nothing while the data is already loaded.</p>
     *
     * @param context Used for accessing resources and configuration.
     */
    private static void loadEntries(Context context)
    {
        // Skip reloading if data already exists
        if (labels != null && !labels.isEmpty()) return;

        // Insertion order is strip order: HD, DW, FV, native categories, RD, BS. Re-putting an
        // existing key keeps its first position.
        labels = new LinkedHashMap<>();

        // Build the label mapping for special feature buttons
        if(QualityController.hasHdQuality(context))
            labels.put(ViewId.BUTTON_HD.id, "HD");

        // DW button (Draw)
        if(CameraModes.isAvailable())
            labels.put(ViewId.BUTTON_DRAW.id, "DW");

        // FV button (Favorites)
        labels.put(ViewId.BUTTON_EFFECTS_FAVORITES.id, "FV");

        // Add all native categories with IDs
        String[] categories = NativeLibEffects.getCategories().split(";");

        // Each item is "name/id", with items joined by ';', e.g. "A/3;B/7". An item without '/' or
        // with a non-numeric id throws and aborts the load.
        for (String category: categories)
        {
            String[] item = category.split("/");
            String value = item[0];
            Integer key = Integer.valueOf(item[1]);

            labels.put(key, value);
        }

        // RD button (Random)
        if(CameraModes.isStillMode())
            labels.put(ViewId.BUTTON_EFFECTS_RANDOM.id, "RD");

        // BS button (Borders)
        if(CameraModes.isPhotoMode())
            labels.put(ViewId.BUTTON_BORDERS.id, "BS");

        // Snapshot for ordered iteration
        entries = labels.entrySet();
    }

    @Override
    public int getItemCount()
    {
        // Reports 0 until labels are loaded.
        try {
            int count = 0;
            if(labels != null)
                count = labels.size();

            return count;
        } catch(Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is the category id, or 0 when the position is out of range.
        Map.Entry<Integer, String> entry = entryAt(position);
        if (entry != null)
            return entry.getKey();

        return 0;
    }

    @Override
    public RecyclerItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Create empty thumbnail view
        FilterCategoryThumbView view = new FilterCategoryThumbView(parent.getContext());
        // Applies orientation-based layout size before the first bind.
        view.setLabel("", false);

        // Return ViewHolder that wraps the custom thumb view
        return new RecyclerItemHolder((RecyclerList) parent, view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerItemHolder holder, int position) {

        FilterCategoryThumbView itemView = (FilterCategoryThumbView) holder.itemView;
        Bitmap thumbBitmap;  // Bitmap overlay (only for special categories)

        // Assign current category ID to ViewHolder for click tracking
        int currentId = (int) getItemId(position);
        // onItemAction and onDraw read this id as the category.
        itemView.setId(currentId);

        // Show special graphics (e.g., HD, Favorites) for certain category IDs
        if (currentId == ViewId.BUTTON_HD.id)
        {
            thumbBitmap = hdBitmap;
        }
        else if (currentId == ViewId.BUTTON_EFFECTS_FAVORITES.id)
        {
            // The bitmap is chosen at bind time, so a selection change needs a rebind to update
            // it.
            if(currentId == FilterCategoryController.getSelectedId())
                 thumbBitmap = favoriteHighlightBitmap;
            else thumbBitmap = favoriteBitmap;
        }
        else if (currentId == ViewId.BUTTON_EFFECTS_RANDOM.id)
        {
            thumbBitmap = randomBitmap;
        }
        else if (currentId == ViewId.BUTTON_BORDERS.id)
        {
            thumbBitmap = borderBitmap;
        }
        else if (currentId == ViewId.BUTTON_DRAW.id)
        {
            // The Draw icon reflects the drawing state at the last bind.
            if (DrawingControls.isDrawingEnabled())
                 thumbBitmap = drawOnBitmap;
            else thumbBitmap = drawOffBitmap;
        }
        else
        {
            // Clear any previous bitmap when using text-only rendering
            itemView.setThumbBitmap(null);

            // Regular category: retrieve and assign label text and favorite status
            Map.Entry<Integer, String> entry = entryAt(position);
            if (entry != null)
            {
                String text = entry.getValue();
                boolean isFav = FavoriteFilterController.isFavorite(currentId);

                // The label is highlighted when the category is not a favorite.
                itemView.setLabel(text, !isFav);
            }
            // Returns early so the label set above is not cleared below.
            return;
        }

        // Assign bitmap overlay and hide label text
        itemView.setThumbBitmap(thumbBitmap);
        // Special buttons show only their bitmap, with no text.
        itemView.setLabel("", false);
    }
}
