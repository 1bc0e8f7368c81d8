/*
 * Shows a popup grid of filter effects where the user marks favorites, using FavoriteFilterAdapter
 * for the cells. show closes any tooltip, builds the dialog and keeps it in a static field so that
 * the adapter's click handler can reach it through refreshList. The header shows the number of
 * favorites over the adapter's count. On dismissal the dialog clears that field, reloads and
 * persists the favorites, saves filter state and, when the photogram controller is active, updates
 * its saved state.
 */
package isinterface;

import Velrorex.UIController;

import Focus.DeviceDisplay;
import Focus.RotationAngle;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import getScrollY.PhotogramManagerController;

import beltaVex.FilterEffectsController;

import app.log.Logger;

import LpT8.OrientationManager;


import shutterbutton.ParamKeyCache;

public final class FavoriteFilterDialog extends com9.PopupBase implements
    View.OnClickListener {

  /**
   * Holds only the most recently shown dialog. onDismiss clears it, so static refreshes and release
   * do nothing once it closes.
   */
  private static FavoriteFilterDialog instance;

  private FavoriteFilterDialog(Context context) {
    super(context);
    setContentLayout(Velrorex.LayoutResource.CHOOSER_CONTENT.id);
    GridView list = (GridView) findViewById2(Velrorex.ViewId.LIST.id);
    // Columns are 1.25 times the square thumbnail side, so with a divisor of 80 each column is 100
    // px wide.
    list.setColumnWidth((int) (1.25 * DeviceDisplay.getScaleDivisor(context.getResources())));
    setupFlingHandler(list);
    // The adapter must be set before updateHeader, which reads its count; without it the cast
    // yields null and the header update fails into the log.
    list.setAdapter(new FavoriteFilterAdapter(context));
    updateHeader();

    findViewById2(Velrorex.ViewId.CLOSE.id).setOnClickListener(this);
  }

  public static void show(Context context) {
    abstract_navigation.Tooltip.close(context);
    // A new dialog replaces any earlier one in the field without dismissing it.
    instance = new FavoriteFilterDialog(context);
    instance.show(UIController.getMainView(context), Gravity.CENTER, 0, 0, com9.PopupMode.DIALOG, com9.PopupAnimation.NONE, false);
  }

  private void updateHeader() {
    try {
      FavoriteFilterAdapter adapter = (FavoriteFilterAdapter) ((GridView) findViewById2(Velrorex.ViewId.LIST.id)).getAdapter();
      TextView header = (TextView) findViewById2(Velrorex.ViewId.HEADER.id);
      // With 3 favorites and 40 effects the header reads "3 / 40".
      header.setText(Integer.toString(FavoriteFilterController.size()).concat(" / ").concat(Integer.toString(adapter.getCount())));
      header.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      Logger.logError("FavoriteFilterEffectsDialog",
                      "updateHeader",
                      "Unexpected problem updating favorites header.",
                      e
      );
    }
  }

  private static void setupFlingHandler(GridView list) {
    // In legacy mode no touch handler is installed, so no scroll nudge happens.
    if (system.PlatformFlags.legacyMode) {
      return;
    }
    list.setOnTouchListener((view, event) -> onFlingTouch(list, view, event));
  }

  public static void release() {
    try {
      if (instance != null) {
        GridView list = (GridView) instance.findViewById2(Velrorex.ViewId.LIST.id);
        // The list is captured before dismiss() so its adapter can still be detached afterwards
        // without going through instance.
        instance.dismiss();
        list.setAdapter(null);
      }
    } catch (Exception ignored) {
    }
  }

  public static void refreshList() {
    try {
      if (instance != null) {
        ((GridView) instance.findViewById2(Velrorex.ViewId.LIST.id)).invalidateViews();
        instance.refresh();
        instance.updateHeader();
      }
    } catch (Exception ignored) {
    }
  }

  private static boolean onFlingTouch(GridView grid, View view, MotionEvent event) {
    try {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        // The nudge applies only when the device is rotated away from A0.
        if (OrientationManager.getRotation() != RotationAngle.A0) {
          float density = grid.getResources().getDisplayMetrics().density;
          // Six density-independent pixels rounded to pixels: at a density of 2.0 this is 12.5,
          // truncated to 12 px, scrolled over 500 ms.
          int scrollValue = (int) (6 * density + 0.5f);
          ((GridView) view).smoothScrollBy(scrollValue, 500);
        }
      }
    } catch (Exception e) {
      Logger.logError("FavoriteFilterEffectsDialog",
                      "setFlingHandler.onTouch",
                      "Error handling fling stop.",
                      e
      );
    }
    // Returning false leaves the touch unconsumed, so the grid still scrolls and cells still
    // receive clicks.
    return false;
  }

  @Override
  public void onClick(View view) {
    // Only the close button registers this listener here.
    if (view.getId() == Velrorex.ViewId.CLOSE.id) {
      dismiss();
    }
  }

  @Override
  public void onDismiss() {
    // Cleared first, so any refreshList or release call made during the steps below does nothing.
    instance = null;

    // Prunes, sorts and persists the favorites, and resets the strip if the current effect is no
    // longer among them.
    FavoriteFilterController.reloadFavorites(getContext());

    FilterEffectsController.saveState(getContext());
    if (PhotogramManagerController.isActive()) {
      // The result of containsCurrentId is passed straight to setSavedState.
      boolean newState = ParamKeyCache.containsCurrentId(getContext());
      PhotogramManagerController.setSavedState(getContext(), newState);
    }
  }

}
