package beltaVex;

import android.content.Context;
import android.view.View;

import app.controls.RecyclerList.RecyclerList;
import app.filters.effects.FilterEffectThumbView;
import app.interact.drawing.DrawingControls;
import app.ntv.NativeLibEffects;
import app.quality.QualityController;

import getScrollY.PhotogramManagerController;

import ibinder.SettingsFile;

import java.lang.ref.WeakReference;

import shutterbutton.ParamKeyCache;

import feedback.ClickFeedback;

/**
 * Controller for the strip displayed below the camera preview in Editor with
 * available photo filters/effects.
 */
public class FilterEffectsController implements RecyclerList.ItemListener {

  /**
   * Set by restoreEffect and cleared by release. While it is null, invalidateStrip does nothing
   * and new adapters get a null listener.
   */
  private static FilterEffectsController instance;

  // Current effect id
  public static volatile int currentEffectId;
  // Default effect id
  public static final Integer defaultEffectId = NativeLibEffects.getDefaultEffectId();

  static {
    // Starts at the default so getCurrentEffectId returns a usable id before restoreEffect runs.
    currentEffectId = defaultEffectId;
  }

  // True if filters strip view is displayed
  private static volatile boolean stripVisible;

  // Adapters for the full effects list and for the favorites list
  private static EffectsStripAdapter effectsAdapter, favoritesAdapter;

  /**
   * Perform various operations on longclick or when star icon is clicked on each
   * effect view in the strip view displayed below camera preview.
   *
   * @param v the clicked view
   */
  private static void handleLongClick (View v) {
    try {
      int effectId = v.getId();
      // The add button cannot be a favorite, so a long click on it is ignored.
      if (isinterface.FavoriteFilterController.isAddButton(effectId))
        return;

      // Add to/remove from favorites
      if (isinterface.FavoriteFilterController.isFavorite(effectId)) {
        // A long click toggles membership: a favorite is removed and any other effect is added.
        isinterface.FavoriteFilterController.removeFavorite(v.getContext(), effectId);
      }
      else {
        isinterface.FavoriteFilterController.addFavorite(v.getContext(), effectId);
      }

      // Vibrate
      LPt8.InteractionUtils.vibrate(v.getContext(), 25L);

      // Update if favorites is being displayed
      if (isinterface.FavoriteFilterController.isDirty() && favoritesAdapter != null) {
        favoritesAdapter.notifyDataSetChanged();
      }

      // Save and then reload so the in-memory favorites match what was persisted before the strip
      // is redrawn.
      isinterface.FavoriteFilterController.save(v.getContext());
      isinterface.FavoriteFilterController.load(v.getContext());
      invalidateStrip(v.getContext());
    }
    catch (Exception e) {
      app.log.Logger.logError("FilterEffectsController", "handleItemLongClick", "Unexpected problem.", e);
    }
  }

  /**
   * Recreate thumbs
   *
   * @param ctx Object of type Context
   */
  public static synchronized void refreshStrip (Context ctx) {
    // Recreate the thumbs strip
    if (!stripVisible)
      return;
    try {
      // Any failure here is swallowed, and the strip keeps its previous adapter and items.
      RecyclerList strip = (RecyclerList) Velrorex.UIController.findView(ctx, Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS);
      setupStripAdapter(strip);
      invalidateStrip(ctx);
    }
    catch (Exception ignored) {
    }
  }

  /**
   * @param strip The strip to be updated with the current selection.
   */
  private static void selectCurrentEffect (RecyclerList strip) {
    int effectId = getCurrentEffectId(strip.getContext());
    int position;
    if (isinterface.FavoriteFilterController.isDirty()) {
      // In favorites mode the position comes from the favorites list, not the catalog.
      position = isinterface.FavoriteFilterController.getPosition(effectId);
    }
    else if (effectId == defaultEffectId || !NativeLibEffects.isValidEffectId(effectId)) {
      // Position 0 is the extra "none" item counted by EffectsStripAdapter.getItemCount, so an
      // invalid id lands there instead of going through the catalog lookup.
      position = 0; // Default (none)
    }
    else {
      position = FilterEffectInfo.getPositionOf(effectId);
    }
    strip.setSelectedPosition(position);
  }

  /**
   * Refresh the thumbs displayed in the strip.
   *
   * @param ctx Object of type Context
   */
  public static void invalidateStrip (Context ctx) {
    // Needs both a live controller and a shown strip; otherwise there is nothing to refresh.
    if (instance != null && stripVisible) {
      try {
        // Invalidate the thumbs strip
        RecyclerList strip = (RecyclerList) Velrorex.UIController.findView(ctx, Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS);
        strip.refreshItems();
      }
      catch (Exception ex) {
        app.log.Logger.logError("FilterEffectsController", "invalidate",
            "Failed to invalidate filter effects controller.", ex);
      }
    }
  }

  /**
   * Reset the strip to selected "none"(no effect) position
   *
   * @param withScroll True to also scroll the strip back to its first item
   */
  public static void resetStrip (Context ctx, boolean withScroll) {
    // setEffect is posted to the main thread, so the current id may still hold the old value when
    // this method returns.
    setEffect(ctx, defaultEffectId);
    if (stripVisible && withScroll) {
      RecyclerList strip = (RecyclerList) Velrorex.UIController.findView(ctx, Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS);
      // Strip not initialized
      if (strip.getAdapter() == null) {
        return;
      }

      // Scroll back to the first item
      WeakReference<RecyclerList> stripRef = new WeakReference<>(strip);
      strip.post(() -> scrollToTop(stripRef));
    }
  }

  /**
   * @param stripRef strip's WeakReference.
   */
  private static void scrollToTop (WeakReference<RecyclerList> stripRef) {
    try {
      RecyclerList strip = stripRef.get();
      if (strip != null) {
        strip.smoothScrollToPosition(0);
      }
    }
    catch (Exception e) {
      app.log.Logger.logError("FilterEffectsController", "setDefaultEffect.run",
          "Unexpected problem.", e);
    }
  }

  /**
   * Show or hide the effects strip view in Editor page.
   *
   * @param show show filters effects strip
   */
  public static void setStripVisible (Context ctx, boolean show) {
    RecyclerList strip;
    try {
      // Pending thumbnail work is cleared even when the visibility does not change.
      Focus.DeviceDisplay.melriTor(ctx);
      if (stripVisible != show) {
        if (show) {
          Lpt3.MiniPreviewOverlay.hide(ctx);
        } else {
          Lpt3.MiniPreviewOverlay.show(ctx);
        }
        // The adapter is detached only on a real visible-to-hidden transition, before the flag
        // flips.
        if (stripVisible && !show) {
          ((RecyclerList) Velrorex.UIController
              .findView(ctx, Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS))
              .setAdapter(null); // Clear the adapter
        }
        stripVisible = show;

        strip = (RecyclerList) Velrorex.UIController.findView(ctx, Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS);
        if (show) {
          // Set load highest priority to improve user experience
          Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
          // The finally block sets NORM_PRIORITY on every path, whatever priority the thread had
          // before.
          setupStripAdapter(strip);
          if (isinterface.FavoriteFilterController.isDirty()) {
            // Only update the overlay state when the loader is active
            if (PhotogramManagerController.isActive()) {
              boolean overlayZoom = ParamKeyCache.containsCurrentId(ctx);
              PhotogramManagerController.setSavedState(ctx, overlayZoom);
            }
          }

          // Update thumb views size in strip to reflect current display
          int size = Focus.DeviceDisplay.getScaleDivisor(ctx.getResources());
          // Thumbs are square, at the same size decodeEffect scales to.
          strip.setItemSize(size, size);

          // Selection is applied after the adapter and item size are in place, so the highlighted
          // position matches the loaded items.
          selectCurrentEffect(strip);
          Velrorex.UIController.refreshUi(ctx);
          strip.setVisibility(View.VISIBLE);
          strip.bringToFront();
        } // Hide
        else {
          Velrorex.UIController.hide(strip);
        }
      }
    }
    catch (Exception e) {
      app.log.Logger.logError("FilterEffectsController", "show",
          "Error handling filters effects strip display.", e);
    }
    finally {
      // Reset thread priority to default
      Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
    }

  }

  /**
   * Apply the selected effect
   *
   * @param strip strip of type RecyclerList
   * @param v     Object of type View
   */
  private static void selectItem (RecyclerList strip, View v, int position) {
    // The view id is the effect id set in onBindViewHolder, or the add-button id.
    int effectId = v.getId();

    // Inform if user cannot use an effect. Do not select it if so
    if (needsPurchase(v.getContext(), effectId)) {
      // A locked effect leaves the selection and controls untouched; needsPurchase has already
      // shown the offer.
      return;
    }

    ClickFeedback.play(v.getContext());
    // The user clicked on Add favorite
    if (isinterface.FavoriteFilterController.isAddButton(effectId)) {
      // The add button opens the dialog without changing the current effect.
      isinterface.FavoriteFilterDialog.show(v.getContext());
    }
    // Apply effect selection
    else {
      // Store first so getCurrentEffectId reflects the new choice before rendering and refresh.
      storeEffectId(strip.getContext(), effectId);
      strip.setSelectedPosition(position);
      render.Renderer.setEffect(effectId, true);
      strip.refreshItems();

      // Activate the selected effect
      motionEvent.EffectSession.activate(strip.getContext());

      // Adjust overlay strength
      if (PhotogramManagerController.isActive()) {
        boolean overlayZoom = ParamKeyCache.containsCurrentId(v.getContext());
        PhotogramManagerController.setSavedState(strip.getContext(), overlayZoom);
      }
    }


    // Runs for both the add button and a real selection.
    Velrorex.UIController.refreshUi(v.getContext());
  }

  /**
   * Initialize the current effect id, from the saved preferences when possible.
   *
   * @param ctx Object of type Context
   */
  public static void restoreEffect (Context ctx) {
    if (instance == null) {
      // This instance is the listener later handed to the strip adapters.
      instance = new FilterEffectsController();
    }

    int effectId;
    int initialState;
    // Low-performance devices always get the default. It is set in memory only, since
    // storeEffectId writes preferences only for the little planet effect.
    if (system.PlatformFlags.isLowEnd) {
      initialState = defaultEffectId;
      effectId = initialState;
      storeEffectId(ctx, effectId);
    }
    else {
      // Favorites list needs to be in place before initialization
      isinterface.FavoriteFilterController.load(ctx);
      effectId = ibinder.AppSettingsStorage.getInteger(ctx, SettingsFile.FilterSetting.EFFECT_ID, defaultEffectId);
      storeEffectId(ctx, effectId);
      // Order matters: the stored id is validated first, then checked against favorites; either
      // failure ends at the default.
      boolean validEffectId = NativeLibEffects.isValidEffectId(getCurrentEffectId(ctx));
      if (!validEffectId) {
        storeEffectId(ctx, defaultEffectId);
      }

      // Validate favorite state
      if (isinterface.FavoriteFilterController.isDirty() && !isinterface.FavoriteFilterController.isFavorite(getCurrentEffectId(ctx))) {
        // In favorites mode the current effect must be one of the favorites.
        storeEffectId(ctx, defaultEffectId);
      }
    }
  }

  /**
   * Check if the effects strip view is displayed.
   *
   * @return True if the effects strip view is displayed.
   */
  public static boolean isStripVisible () {
    return stripVisible;
  }

  /**
   * Comparing int with Integer unboxes, so this is numeric. Like every getCurrentEffectId call, it
   * may first reset the little planet id to the default.
   */
  public static boolean isDefaultEffect (Context ctx) {
    return (getCurrentEffectId(ctx)) == defaultEffectId;
  }
  /**
   * One adapter per mode is cached and reused until release clears both.
   */
  private static void setupStripAdapter (RecyclerList strip) {
    EffectsStripAdapter adapterToUse;
    // Display only the user's list of favorites
    if (isinterface.FavoriteFilterController.isDirty()) {
      // Create the adapter instance if necessary
      adapterToUse = favoritesAdapter != null ? favoritesAdapter : (favoritesAdapter = new EffectsStripAdapter(strip.getContext(), instance));
      // Favorites are reloaded each time the favorites adapter is set up.
      isinterface.FavoriteFilterController.load(strip.getContext());
    }
    else { // Display the full effects list
      adapterToUse = effectsAdapter != null ? effectsAdapter : (effectsAdapter = new EffectsStripAdapter(strip.getContext(), instance));
    }

    // Set/update the adapter data for the strip
    strip.setAdapter(adapterToUse);
    adapterToUse.notifyDataSetChanged();

    // Must call again to refresh effects
    int savedEffectId = render.Renderer.getEffectId();
    // Re-syncs the current id with what the renderer is actually applying, overriding any id
    // stored earlier.
    storeEffectId(strip.getContext(), savedEffectId);
    strip.requestLayout();
  }

  /**
   * Checks whether the effect is purchased.
   *
   * @param ctx Object of type Context
   * @param effectId Object of type int
   */
  private static boolean needsPurchase (Context ctx, int effectId) {
    // Premium users never need a purchase.
    if (RectF.PurchaseState.isPurchased()) {
      return false;
    }
    else if (process.StoreInfo.isAllowedStore()) {
      // A locked effect shows the offer and reports true, so the caller aborts selection.
      if (process.ProHelper.isEffectLocked(effectId)) {
        process.ProHelper.openBuyDialog(ctx, Velrorex.UIController.getMainView(ctx), true);
        return true;
      }
      else {
        // For an unlocked effect, the drawing overlay is shown while a non-default effect is active;
        // this happens only when the store is enabled.
        DrawingControls.applyState(ctx, !isDefaultEffectId(effectId));
      }
    }
    // With the store disabled every effect is usable.
    return false;
  }

  public static void saveEffectId (Context ctx, int effectId) {
    // Only plain mode persists the effect id; other modes keep it in memory only.
    if (!getmodifiers.ModeController.isPlainMode()) {
      return;
    }
    ibinder.AppSettingsStorage.setInteger(ctx, SettingsFile.FilterSetting.EFFECT_ID, effectId);
  }

  /**
   * Apply effect for selected effect.
   *
   * @param effectId Object of type int.
   * @param context  Object of type WeakReference<Context>.
   */
  private static void applyEffect (int effectId, WeakReference<Context> context) {
    try {
      // Ignore invalid effect ids
      if (!NativeLibEffects.isValidEffectId(effectId)) {
        "Invalid EffectId: ".concat(Integer.toString(effectId));
        // An invalid id leaves the current effect and the strip unchanged.
        return;
      }
      Context ctx = context.get();
      // The context may already be collected by the time this runs on the main thread; then
      // nothing is applied.
      if (ctx != null) {
        storeEffectId(ctx, effectId);
        render.Renderer.setEffect(effectId, true);
        invalidateStrip(ctx);
      }
    }
    catch (Exception e) {
      app.log.Logger.logError("FilterEffectsController", "setEffect.run",
          "Unexpected problem.", e);
    }
  }

  /**
   * Reset the saved effect id to the default one if it matches an effect id that is
   * known to be invalid.
   *
   * @param ctx      Object of type Context
   * @param effectId Object of type int
   */
  public static void clearInvalidEffect (Context ctx, int effectId) {
    try {
      int storedId = ibinder.AppSettingsStorage.getInteger(ctx, SettingsFile.FilterSetting.EFFECT_ID, defaultEffectId);
      // Only the exact stored id is replaced, so a different saved choice survives. Failures are
      // swallowed.
      if (storedId == effectId) {
        ibinder.AppSettingsStorage.setInteger(ctx, SettingsFile.FilterSetting.EFFECT_ID, defaultEffectId);
      }
    }
    catch (Exception ex) {
      "Error recovering from invalid effect: ".concat(Integer.toString(effectId));
    }
  }

  /**
   * Determine if a given effect id is the default effect id.
   *
   * @param effectId Object of type int.
   * @return True if effect is the default one
   */
  public static boolean isDefaultEffectId (int effectId) {
    // Numeric comparison against the boxed default, the same as ==.
    return Integer.valueOf(effectId).compareTo(defaultEffectId) == 0;
  }

  /**
   * @return True if an effect other than the default one is selected.
   */
  public static boolean hasSelectedEffect () {
    return !isDefaultEffectId(currentEffectId);
  }

  /**
   * Persist the current effect id.
   *
   * @param ctx Object of type Context
   */
  public static void saveState (Context ctx) {
    saveEffectId(ctx, getCurrentEffectId(ctx));
  }

  /**
   * Retrieve currently selected effect id
   *
   * @param ctx Object of type Context
   * @return The applicable effect id if any
   */
  public static int getCurrentEffectId (Context ctx) {
    // Fall back to the default effect if the current one is not available
    if (!getmodifiers.ModeController.isLittlePlanet() && currentEffectId == Asset.LittlePlanetController.getEffectId()) {
      // Reading the id can itself reset and persist it when the little planet effect is not available in
      // the current mode.
      storeEffectId(ctx, defaultEffectId);
    }
    return currentEffectId;
  }

  /**
   * Apply effect for selected effect id
   *
   * @param effectId Object of type int.
   * @param ctx      Object of type Context.
   */
  public static void setEffect (Context ctx, int effectId) {
    // Weak reference so the queued task does not keep the context alive.
    final WeakReference<Context> context = new WeakReference<>(ctx);
    lPT4.ThreadUtils.runOnMainThread(() -> applyEffect(effectId, context), "FilterEffectsController".concat(".setEffect"));
  }

  /**
   * Release and clean controller resources including adapters
   */
  public static void release (Context ctx) {
    // Cleared before the null check, so the strip counts as hidden even if the controller was
    // never restored.
    stripVisible = false;

    if (instance == null) return;

    // Hide the strip and detach its adapter
    RecyclerList strip = (RecyclerList) Velrorex.UIController.findView(ctx, Velrorex.ViewId.FILTERS_STRIP_EFFECTS_BORDERS);
    Velrorex.UIController.hide(strip);
    strip.setAdapter(null);

    // Dropping both adapters forces setupStripAdapter to build fresh ones bound to the next
    // instance.
    effectsAdapter = null;
    favoritesAdapter = null;

    instance = null;
    FilterEffectThumbView.clearCache();
  }

  /**
   * We do not need to save effects that do not apply to current configuration to
   * persistent Shared Preferences. The changes are only made to the in-memory field
   * {@link #currentEffectId}. If the effect is not available for current conditions
   * the default effect is used instead and also stored in the persistent data.
   *
   * @param ctx      application context
   * @param effectId currently selected effect
   */
  private static void storeEffectId (Context ctx, int effectId) {
    // The little planet effect, outside little planet mode, becomes the default and that default is persisted; any
    // other id changes in memory only.
    if (!getmodifiers.ModeController.isLittlePlanet() && effectId == Asset.LittlePlanetController.getEffectId()) {
      currentEffectId = defaultEffectId;
      saveEffectId(ctx, currentEffectId);
    }
    else {
      currentEffectId = effectId;
    }
  }

  /**
   * @param strip         Object of type RecyclerList.
   * @param itemView      Object of type View.
   * @param longClick     Boolean indicating if view was long clicked.
   * @param globalPosition Object of type int.
   */
  @Override
  public boolean onItemAction (RecyclerList strip, View itemView, int globalPosition,
                                  boolean longClick) {
    // Returning false leaves the click unconsumed while the renderer is still starting.
    if (render.Renderer.isRendererLocked()) {
      // Skip processing if initialization was not completed
      return false;
    }

    // Clear any pending bitmaps
    Focus.DeviceDisplay.melriTor(strip.getContext());

    // Avoid re-clicking while the operation is performed
    strip.setClickable(false);
    // Input stays off while the click is handled, so a second tap cannot start another selection
    // before this one returns.
    strip.setEnabled(false);
    if (longClick) {
      handleLongClick(itemView);
    }
    else {
      selectItem(strip, itemView, globalPosition);
    }

    strip.setClickable(true);
    strip.setEnabled(true);
    return true;
  }
}
