/*
 * Shows one grid cell per filter effect, each with a toggle that marks the effect as a favorite.
 * getView turns a grid position into an effect id through FavoriteFilterController and stores that
 * id as the cell's view id. It then loads the thumbnail and paints the checked or unchecked state.
 * onClick reads the id back from the clicked cell, flips its favorite state in the controller and
 * asks FavoriteFilterDialog to redraw.
 */
package isinterface;

import Focus.DeviceDisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import app.filters.effects.FilterEffectThumbView;
import app.ntv.NativeLibEffects;

import beltaVex.AsyncBitmapLoader;
import beltaVex.FilterEffectInfo;

class FavoriteFilterAdapter extends ArrayAdapter<Void> implements
    View.OnClickListener {

  /**
   * Read once from the native library when the adapter is built, so later changes to the effect
   * total are not seen.
   */
  private final int effectCount;
  private final LayoutInflater inflater;

  FavoriteFilterAdapter(Context context) {
    // Resource id 0 is passed because getView inflates its own layout and never uses the
    // superclass layout.
    super(context, 0);
    effectCount = NativeLibEffects.getTotalEffects(0);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // No items are added to the ArrayAdapter, so this count alone decides how many cells the grid
    // requests.
    return effectCount;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View item = convertView;
    // A recycled cell is reused as is, so every field below is reset or reapplied on each bind.
    if (null == item) {
      item = inflater.inflate(Velrorex.LayoutResource.CHOOSER_FAVORITE_ITEM.id, parent, false);
    }
    // The id comes from the iteration order of the effect map's key set, and is -1 when the
    // position is past the end of that set.
    int effectId = FavoriteFilterController.getEffectIdAt(position);
    // Storing the effect id as the cell's view id is how onClick later learns which effect was
    // tapped.
    item.setId(effectId);
    item.setOnClickListener(this);

    ToggleButton checkBox = (ToggleButton) item.findViewById(Velrorex.ViewId.CHECKBOX.id);
    FrameLayout layout = (FrameLayout) item.findViewById(Velrorex.ViewId.ICON_HOLDER.id);
    // Expects the thumbnail view to be the first child of the icon holder.
    FilterEffectThumbView thumbView = (FilterEffectThumbView) layout.getChildAt(0);
    // Clears whatever a recycled cell last showed before the new thumbnail arrives.
    thumbView.reset();

    // The thumbnail is made square with the display scale divisor as its side, which the dialog
    // also uses to size grid columns.
    int size = DeviceDisplay.getScaleDivisor(item.getResources());
    thumbView.getLayoutParams().width = size;
    thumbView.getLayoutParams().height = size;

    loadThumbnail(thumbView, effectId);

    // The checkbox and border are derived from the controller on every bind, so a recycled cell
    // never keeps another effect's state.
    if (!FavoriteFilterController.isFavorite(effectId)) {
      checkBox.setChecked(false);
      item.setBackgroundColor(Color.TRANSPARENT);
    } else {
      checkBox.setChecked(true);
      item.setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.id);
    }
    return item;
  }

  @Override
  public void onClick(View item) {
    ToggleButton toggle = (ToggleButton) item.findViewById(Velrorex.ViewId.CHECKBOX.id);
    // Boxed so the controller's add and remove calls get an Integer, and removal from the list
    // matches by value rather than by index.
    Integer effectId = item.getId();

    // The decision comes from the controller's list, not from the toggle's current state.
    if (FavoriteFilterController.isFavorite(effectId)) {
      toggle.setChecked(false);
      item.setBackgroundColor(Color.TRANSPARENT);
      FavoriteFilterController.removeFavorite(item.getContext(), effectId);
    } else {
      toggle.setChecked(true);
      item.setBackgroundResource(Velrorex.DrawableResource.CHECK_BORDER_BLUE.id);
      FavoriteFilterController.addFavorite(item.getContext(), effectId);
    }
    // Rebinds the visible cells and recounts the header, and does nothing when no dialog instance
    // is held.
    FavoriteFilterDialog.refreshList();
  }

  /**
   * position holds an effect id. Cached bitmaps apply at once; otherwise a load starts only if
   * cancelIfDifferent allows it, and the view id is left unchanged.
   */
  private static void loadThumbnail(FilterEffectThumbView view, int position) {
    String effectName = FilterEffectInfo.getEffectName(position);
    Bitmap[] bitmaps = AsyncBitmapLoader.loadBitmaps(effectName);
    if (null != bitmaps) {
      view.setId(position);
      view.setThumbs(position, bitmaps);
    } else {
      if (AsyncBitmapLoader.cancelIfDifferent(view, effectName)) {
        view.setId(position);
        AsyncBitmapLoader.startLoading(view, effectName);
      }
    }
  }


}
