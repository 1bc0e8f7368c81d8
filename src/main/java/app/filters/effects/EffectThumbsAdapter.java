package app.filters.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import actions.ThumbAction;
import app.controls.RecyclerList.RecyclerItemHolder;
import app.controls.RecyclerList.RecyclerList;
import app.ntv.NativeLibEffects;
import effectmode.EffectMode;
import isinterface.FavoriteFilterController;
import selection.SelectedEffect;
import storage.CacheHelper;

import com.elnedor.cp.R;

/**
 * Controls events for effects thumbs RecyclerList.
 */
class EffectThumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Reference to the click listener.
    private final RecyclerList.ItemListener itemClickListener;

    /**
     * Constructor
     * @param context Context.
     * @param clickListener Reference to the click listener.
     */
    EffectThumbsAdapter(final Context context, final RecyclerList.ItemListener clickListener) {

        this.itemClickListener = clickListener;

        //Load the favorite effects.
        FavoriteFilterController.load(context);
    }

    @Override
    public int getItemCount() {

        // Any exception while counting shows an empty list instead of failing layout.
        try {

            //In single effect mode show at most one thumb.
            if (EffectMode.isSingleEffect()) {
                // In single-effect mode the list holds one thumb, or none when
                // CacheHelper.isEmpty() is true.
                return CacheHelper.isEmpty()? 0 : 1;
            }

            //When showing favorites, show their count plus the add button.
            if (FavoriteFilterController.isShown()) {
                // The extra slot is the add button bound at the last position.
                return FavoriteFilterController.size() + 1;
            }

            //Retrieve active category count.
            return NativeLibEffects.getTotalEffects(EffectMode.getCategory()) + 1;
        }
        catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the ID, so IDs change whenever the mode or category changes.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final RecyclerItemHolder viewHolder = (RecyclerItemHolder)holder;

        //Get the holder view as an effect control.
        final View view = viewHolder.itemView;

        // Only effect thumb views are bound.
        if (!(view instanceof FilterEffectThumbView)) {
            return;
        }

        final FilterEffectThumbView feView = (FilterEffectThumbView)view;

        //Remove the favorite icon state.
        feView.setAddButton(false);

        //Effect index and ID.
        int index;

        //Load favorite adders or effect id.
        if (FavoriteFilterController.isShown()) {

            //This is the last position, so must show the add favorite button.
            if (position == getItemCount() - 1) {

                //Set "add favorite" operation.
                feView.setAddButton(true);
                // The add button gets a resource ID instead of an effect index, so clicks on it
                // can be told apart.
                feView.setId(R.id.button_effects_favorites_add);
                final ThumbAction action = ThumbAction.FAVORITE_FILTER_ADD;

                //Load add favorite icon.
                feView.setImageResource(R.drawable.favorite_filter_add);
                // setImageResource replaces any LoadingDrawable, so a loader still running for
                // this reused view finds no task and leaves it alone.
                return;
            }

            //Retrieve the effect ID.
            index = FavoriteFilterController.getFavoriteAt(position);

        } else if (EffectMode.isSingleEffect()) {
            index = SelectedEffect.getId();
        } else {
            index = position < getItemCount()? FilterEffectInfo.getEffectIdByPosition(EffectMode.getCategory(), position) : 0;
        }

        final String effectName = FilterEffectInfo.getEffectName(index);
        final Bitmap[] bitmaps = EffectThumbLoader.loadBitmaps(effectName);

        if (bitmaps != null) {

            // Cached bitmaps are applied at once and no loader is started.
            feView.setThumbs(index, bitmaps);
            feView.setId(index);
        }
        else if (EffectThumbLoader.shouldLoad(feView, effectName)) {

            // The ID must be set before loading, because onPostExecute passes view.getId() as the
            // effect index.
            feView.setId(index);
            EffectThumbLoader.loadInto(feView, effectName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        //Create thumbnail view.
        final FilterEffectThumbView view = new FilterEffectThumbView(parent.getContext(), true);

        //Assign the calculated item size.
        final RecyclerList recyclerList = (RecyclerList)parent;
        // Every item takes the size computed by the RecyclerList.
        view.setLayoutParams(new FrameLayout.LayoutParams(recyclerList.getItemWidth(), recyclerList.getItemHeight()));

        //Create ViewHolder.
        return new RecyclerItemHolder(recyclerList, view, this.itemClickListener);
    }
}
