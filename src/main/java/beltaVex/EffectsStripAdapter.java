package beltaVex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.controls.RecyclerList.RecyclerItemHolder;
import app.controls.RecyclerList.RecyclerList;
import app.filters.effects.FilterEffectThumbView;
import app.ntv.NativeLibEffects;

/**
 * Manages the onscreen display of effects preview strip.
 */
class EffectsStripAdapter extends RecyclerView.Adapter<RecyclerItemHolder> {

  // Listener that initiates various strip actions
  private final RecyclerList.ItemListener itemListener;

  /**
   * @param itemListener    Listener for user interaction events
   */
  EffectsStripAdapter (Context ctx, RecyclerList.ItemListener itemListener) {
    this.itemListener = itemListener;
    // Favorites are loaded before getItemCount depends on them.
    isinterface.FavoriteFilterController.load(ctx);
  }

  @Override
  public RecyclerItemHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    // Create a new view for the thumbnail
    View v = new FilterEffectThumbView(parent.getContext(),
        true);

    // Use the item size configured in the strip
    RecyclerList strip = (RecyclerList) parent;
    // Item size comes from the strip, set by setStripVisible through setItemSize.
    v.setLayoutParams(new FrameLayout.LayoutParams(strip.getItemWidth(), strip.getItemHeight()));

    return new RecyclerItemHolder(strip, v, itemListener);
  }

  @Override
  public int getItemCount () {
    try {
      // Single effect only
      if (motionEvent.EffectSession.isSingleEffect()) {
        // Single-effect mode shows the active effect, or nothing while no valid effect is active.
        return NativeLibEffects.isValidEffectId(render.Renderer.getEffectId()) ? 1 : 0;
      }
      else if (isinterface.FavoriteFilterController.isDirty()) {
        // One extra slot for the add button at the end.
        return 1 + isinterface.FavoriteFilterController.size();
      }
      else {
        // One extra slot for the "none" item at position 0.
        return 1 + NativeLibEffects
            .getTotalEffects(motionEvent.EffectSession.getEffectGroup());
      }
    }
    catch (Exception ignore) {
      // Any failure shows an empty strip.
      return 0;
    }
  }

  @Override
  public long getItemId (int position) {
    // The position doubles as the item id.
    return position;
  }

  @Override
  public void onBindViewHolder (RecyclerItemHolder viewHolder, int position) {
    View v = viewHolder.itemView;
    if (!(v instanceof FilterEffectThumbView))
      return;

    FilterEffectThumbView thumbView = (FilterEffectThumbView) v;
    // Views are recycled, so the add-button flag is reset on every bind.
    thumbView.setAddButton(false);

    // In favorites mode the last position holds the add button
    final int effectId;
    if (!motionEvent.EffectSession.isSingleEffect()
        && isinterface.FavoriteFilterController.isDirty()) {
      // Is last one
      if (position == getItemCount() - 1) {
        // The last favorites position gets a fixed id, which click handling uses to recognize the
        // add button.
        thumbView.setAddButton(true);
        // Add the favorites icon
        thumbView.setId(Velrorex.ViewId.BUTTON_EFFECTS_FAVORITES_ADD.id);
        thumbView.setImageResource(Velrorex.DrawableResource.FAVORITE_FILTER_ADD.resId);
        return;  // Favorites add button does not get loaded
      }
      else {
        effectId = isinterface.FavoriteFilterController.getFavoriteAt(position);
      }
    } // Single effect - only the active effect is shown
    else if (motionEvent.EffectSession.isSingleEffect()) {
      effectId = render.Renderer.getEffectId();
    } // Full effects list
    else {
      // Positions past the count map to id 0.
      effectId = position >= getItemCount() ? 0 :
          FilterEffectInfo.getIdAt(
          motionEvent.EffectSession.getEffectGroup(),
          position);
    }

    // Use the cached thumbs if available, otherwise start loading them unless
    // this loading is already undergoing.
    String effectName = FilterEffectInfo.getEffectName(effectId);
    Bitmap[] bmDrawable = AsyncBitmapLoader.loadBitmaps(effectName);
    if (bmDrawable != null) {
      // Cached thumbs are shown at once with no task.
      thumbView.setThumbs(effectId, bmDrawable);
      // Override the id expected for this loading view
      thumbView.setId(effectId);
    }
    else {
      // False means a task for this same effect is already running on this view, so none is
      // started.
      if (AsyncBitmapLoader.cancelIfDifferent(thumbView, effectName)) {
        // Override the id expected for this loading view
        thumbView.setId(effectId);
        // The id was set just before because onPostExecute reads it.
        AsyncBitmapLoader.startLoading(thumbView, effectName);
      }
    }
  }
}
