/*
 * Shows one inflated content view inside a full-size overlay layer that is added to a caller's
 * ViewGroup, and handles sizing, placement, back presses and touches around it. Subclasses call
 * setContentLayout, then show. show wraps contentView in a new PopupLayout, positions it by
 * gravity and margins, can dim and fade it, and records itself in the static openPopup reference.
 * dismiss clears contentView and popupLayout at once, calls onDismiss, and posts removal of the
 * layer to the main looper; the dismissing flag makes show return early until that removal runs.
 * With tabletLayout, refresh re-sizes the popup whenever the angle from OrientationManager
 * changes.
 */
package com9;

import Velrorex.ViewId;
import Velrorex.UIController;

import Focus.DeviceDisplay;
import Focus.RotationAngle;

import System.AnimationHelper;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import app.log.Logger;

import LpT8.OrientationManager;

public abstract class PopupBase {

  private final Context context;
  private final boolean tabletLayout;
  private int width;
  private int height;
  public View contentView;
  /**
   * Overlay layer built by show; it is non-null only from show until dismiss clears it, and hide
   * leaves it set.
   */
  private PopupLayout popupLayout;
  /**
   * Backdrop colour that PopupLayout reads in its constructor, so a change through
   * setTransparentBackground affects only layers built after it.
   */
  private int backgroundColor = 0x75000000;
  private boolean showing;
  /**
   * True from dismiss until its posted removal task finishes.
   */
  private boolean dismissing;
  /**
   * Angle last applied by setFocusState; refresh compares against it so sizes are recomputed only
   * on a change.
   */
  private RotationAngle rotationAngle = RotationAngle.A0;
  /**
   * The popup shown last, held weakly; isVisible and hide act on it.
   */
  private static WeakReference<PopupBase> openPopup = new WeakReference<>(null);

  protected PopupBase(Context context) {
    this(context, false);
  }

  protected PopupBase(Context context, boolean tabletLayout) {
    this.context = context;
    this.tabletLayout = tabletLayout;
    if (!tabletLayout) {
      // Without the tablet layout the popup is square.
      this.width = DeviceDisplay.getPopupSize();
      this.height = this.width;
    } else {
      // The tablet layout starts at the adjusted display size; refresh may swap the two values
      // later.
      this.width = DeviceDisplay.getAdjustedWidth();
      this.height = DeviceDisplay.getAdjustedHeight();
    }
  }

  /**
   * Re-sizes from the adjusted display width and height, swapping them when the angle is not on
   * the vertical axis, e.g. 800x1280 becomes 1280x800.
   */
  private void setFocusState(final RotationAngle rotationAngle) {
    this.rotationAngle = rotationAngle;
    int w = DeviceDisplay.getAdjustedWidth();
    int h = DeviceDisplay.getAdjustedHeight();
    if (!RotationAngle.isVerticalAxis(rotationAngle)) {
      int t = w;
      w = h;
      h = t;
    }
    updateSize(w, h);
  }

  /**
   * Re-applies placement to content that has already been inflated, using the same gravity mapping
   * as show, then refreshes; does nothing without a content view.
   */
  protected void placeContent(final int gravity, final int x, final int y) {
    if (contentView == null) return;
    final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    frameParams.leftMargin = x;
    frameParams.topMargin = y;
    // BOTTOM centres horizontally and uses y as the bottom margin, dropping x. TOP centres
    // horizontally and keeps both margins. NO_GRAVITY anchors at the top left, and any other
    // gravity is passed through.
    if (gravity == Gravity.BOTTOM) {
      frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      frameParams.leftMargin = 0;
      frameParams.topMargin = 0;
      frameParams.bottomMargin = y;
    } else {
      frameParams.gravity = (gravity == Gravity.TOP) ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL) : ((gravity == Gravity.NO_GRAVITY) ? (Gravity.LEFT | Gravity.TOP) : gravity);
    }
    // The stored width and height always replace WRAP_CONTENT.
    frameParams.width = width;
    frameParams.height = height;
    contentView.setLayoutParams(frameParams);
    contentView.requestLayout();
    contentView.invalidate();
    refresh();
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  protected void setTransparentBackground() {
    backgroundColor = 0x99000000;
  }

  /**
   * Stores the size even without a content view, so a later show uses it; layout params already on
   * the view are changed in place.
   */
  protected void updateSize(final int width, final int height) {
    this.width = width;
    this.height = height;
    if (contentView == null) return;
    if (contentView.getLayoutParams() != null) {
      contentView.getLayoutParams().width = this.width;
      contentView.getLayoutParams().height = height;
      contentView.requestLayout();
    }
  }

  public boolean isShowing() {
    return showing;
  }

  /**
   * Pads the content by the horizontal value on the left and right and the vertical value on the
   * top and bottom.
   */
  protected void setContentPadding(final int horizontal, final int vertical) {
    if (contentView == null) return;
    contentView.setPadding(horizontal, vertical, horizontal, vertical);
  }

  public View findViewById2(final int id) {
    return contentView == null ? null : contentView.findViewById(id);
  }

  /**
   * Called at the end of show and placeContent. It re-lays out the content view and its
   * CONTENT_ROTABLE descendant, if there is one.
   */
  public void refresh() {
    if (tabletLayout) {
      RotationAngle angle = OrientationManager.getRotation();
      if (rotationAngle != angle) {
        setFocusState(angle);
      }
    }
    View root = getRootView();
    if (root != null) {
      root.invalidate();
      root.requestLayout();
      root = getRootView().findViewById(ViewId.CONTENT_ROTABLE.id);
      if (root != null) {
        root.invalidate();
        root.requestLayout();
      }
    }
  }

  public void dismiss() {
    // Runs once per show: it needs a shown, attached popup that is not already dismissing, so
    // repeated calls do nothing.
    if (!dismissing && contentView != null && popupLayout != null && isShowing()) {
      dismissing = true;
      showing = false;
      onDismiss();
      DeviceDisplay.onPopupDismissed(getContext());
      // State is cleared synchronously, so isShowing and findViewById2 report the popup gone at
      // once; the posted task holds the layer only weakly.
      final WeakReference<PopupLayout> popupLayoutRef = new WeakReference<>(popupLayout);
      contentView = null;
      popupLayout = null;
      // The layout is removed from its parent later on the main thread.
      final Runnable dismiss = () -> {
        try {
          final PopupLayout popupLayout = popupLayoutRef.get();
          if (popupLayout != null) {
            // With this id, isPopupOpen no longer counts the layer, which matters if removal below
            // fails.
            popupLayout.setId(ViewId.POPUP_PANEL_DELETED.id);
            ((ViewGroup) popupLayout.getParent()).removeView(popupLayout);
          }
        } catch (Exception e) {
          Logger.logError("PopupPanel", "dismiss.run", "Unexpected problem dismissing PopupPanel", e);
        }
        // Cleared even after a failed removal, so show is not blocked for good.
        dismissing = false;
      };
      // Removal waits for a later main-looper pass; dismiss is also called from the layer's own
      // touch and key handlers.
      new Handler(Looper.getMainLooper()).post(dismiss);
    }

  }

  /**
   * Hides the popup layer without dismissing it, so onDismiss does not run.
   */
  public void hide() {
    if (popupLayout != null) popupLayout.setVisibility(View.GONE);
  }

  public void setContentLayout(final int layoutId) {
    // Ignored while showing, so the attached view is never swapped; inflation with no parent
    // leaves layout params for show to set.
    if (isShowing()) return;
    final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(layoutId, null);
  }

  /**
   * refresh and the outside-touch test in PopupLayout both go through this, so an override changes
   * both.
   */
  protected View getRootView() {
    return contentView;
  }

  public Context getContext() {
    return context;
  }

  public void show(final ViewGroup parent, final int gravity, final int x, final int y, final PopupMode popupMode, final PopupAnimation popupAnimation, final boolean cutOut) {
    // If the popup is already showing, still dismissing, or has no content view, show returns
    // silently; dismiss sets contentView to null, so another show needs setContentLayout first.
    if (isShowing()) return;
    if (dismissing) return;
    if (contentView == null) return;

    showing = true;
    openPopup = new WeakReference<>(this);
    final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    frameParams.width = width;
    frameParams.height = height;
    frameParams.leftMargin = x;
    frameParams.topMargin = y;
    // Same gravity mapping as placeContent.
    if (gravity == Gravity.BOTTOM) {
      frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      frameParams.leftMargin = 0;
      frameParams.topMargin = 0;
      frameParams.bottomMargin = y;
    } else {
      frameParams.gravity = (gravity == Gravity.TOP) ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL) : ((gravity == Gravity.NO_GRAVITY) ? (Gravity.LEFT | Gravity.TOP) : gravity);
    }
    // With DIM or DIM_FADE the layer paints backgroundColor even in modes other than DIALOG.
    final boolean dim = popupAnimation == PopupAnimation.DIM || popupAnimation == PopupAnimation.DIM_FADE;
    popupLayout = new PopupLayout(context, popupMode, dim);
    popupLayout.addView(contentView);
    contentView.setLayoutParams(frameParams);
    parent.addView(popupLayout);
    if (cutOut) {
      DeviceDisplay.applyCutout(popupLayout);
    }
    popupLayout.bringToFront();
    popupLayout.requestFocus();
    parent.invalidate();
    // FADE and DIM_FADE animate the layer in; NONE and DIM show it at once.
    if (popupAnimation == PopupAnimation.FADE || popupAnimation == PopupAnimation.DIM_FADE) {
      AnimationHelper.fadeVisibility(popupLayout, true, true);
    }
    refresh();
  }

  public abstract void onDismiss();

  /**
   * Overlay that fills the parent, holds the content, paints the optional backdrop and applies the
   * PopupMode to back presses and touches.
   */
  private class PopupLayout extends FrameLayout {

    private final PopupMode mode;

    PopupLayout(Context context, PopupMode mode, boolean dim) {
      super(context);
      setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      setSoundEffectsEnabled(false);
      setHapticFeedbackEnabled(false);
      this.mode = mode;
      if (mode == PopupMode.DIALOG || dim) {
        setBackgroundColor(backgroundColor);
      }
      // isPopupOpen looks for this id among the main view's children.
      setId(ViewId.POPUP_PANEL.id);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
      // Both the down and up back events arrive here; the second dismiss call does nothing, and
      // every event is still passed on.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        if (mode == PopupMode.OUTSIDE_DISMISS_ON_ANY) {
          dismiss();
          return super.dispatchKeyEvent(event);
        }
      }
      return super.dispatchKeyEvent(event);
    }

    public boolean isModal() {
      return mode == PopupMode.BLOCK || mode == PopupMode.DIALOG;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
      final int x = (int)event.getX();
      final int y = (int)event.getY();
      if (mode == PopupMode.OUTSIDE_ALLOW) return super.onTouchEvent(event);
      if (mode == PopupMode.BLOCK || mode == PopupMode.DIALOG) return true;
      if (mode == PopupMode.OUTSIDE_DISMISS_ON_ANY) {
        dismiss();
        return super.onTouchEvent(event);
      }
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        final View content = PopupBase.this.getRootView();
        if (content != null) {
          // Bounds and event are both in this layer's coordinates; for example, with content
          // spanning 100,200 to 500,600, a down at 50,300 dismisses.
          final Rect contentRect = new Rect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
          if (x < 0 || y < 0 || !contentRect.contains(x, y)) {
            dismiss();
          }
        }
        return super.onTouchEvent(event);
      } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        dismiss();
        return true;
      }
      return super.onTouchEvent(event);
    }
  }

  /**
   * Scans only the direct children of root for a modal layer. Any exception, including one from a
   * null root, is logged and the method returns false.
   */
  private static boolean isPopupOpen(final ViewGroup root) {
    try {
      for (int k = 0; k < root.getChildCount(); k++) {
        final View child = root.getChildAt(k);
        if (child.getId() == ViewId.POPUP_PANEL.id) {
          if (((PopupLayout)child).isModal()) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      Logger.logError("PopupPanel", "isPopupOpen", "Error checking for open popup panels.", e);
    }
    return false;
  }

  /**
   * Sees only the popup shown last; an earlier popup still on screen is not reported.
   */
  public static boolean isVisible() {
    final PopupBase popup = openPopup.get();
    return popup != null && popup.isShowing();
  }

  /**
   * Dismisses the popup shown last, if it is still showing.
   */
  public static void hide(final Context context) {
    final PopupBase popup = openPopup.get();
    if (popup != null) popup.dismiss();
  }

  /**
   * Returns whether a popup was showing and has been dismissed.
   */
  public static boolean dismissVisible(final Context context) {
    if (!isVisible()) return false;
    hide(context);
    return true;
  }

  public static boolean hasOpenPopup(final Context context) {
    // Returns true only for a BLOCK or DIALOG layer attached directly to the view with id MAIN.
    final ViewGroup root = (ViewGroup) UIController.findView(context, ViewId.MAIN);
    return isPopupOpen(root);
  }

}
