/*
 * Drives two corner expander buttons that either toggle the navigation panel or exit the app.
 * invalidate uses a preference and the current rotation to decide which holder gets which action.
 * It stores that choice in the shared id-to-action map and sets icons, rotation and visibility to
 * match. lock runs invalidate and then attaches or detaches the single shared listener. onClick
 * and onLongClick read the map, so what they do depends on invalidate having run; clicks on the
 * corner-controls view act as the right holder.
 */
package LPt8;

import Velrorex.DrawableResource;
import Velrorex.ViewId;
import Velrorex.UIController;

import Focus.DeviceDisplay;
import Focus.RotationAngle;

import LpT8.OrientationManager;

import System.AnimationHelper;

import system.Terminate;

import abstract_navigation.NavigationPanel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.log.Logger;

import getmodifiers.ModeController;

import ibinder.AppPreferences;

import render.Renderer;

import java.util.concurrent.ConcurrentHashMap;

public class ExpanderButtons implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * One listener object serves all three views, so lock attaches and detaches this same instance
	 * rather than creating new ones.
	 */
	private static final ExpanderButtons instance = new ExpanderButtons();
	/**
	 * Keyed by holder view id; only invalidate writes it and only the click handlers read it.
	 */
	private static final ConcurrentHashMap<Integer, ButtonAction> buttonActions = new ConcurrentHashMap<>();

	private enum ButtonAction {
		EXIT,
		NAVIGATION_DRAWER
	}

	/**
	 * Always refreshes the icons and action map first. With updateOnly true, click and long-click
	 * listeners are removed from all three views; otherwise the shared instance is attached.
	 */
	public static void lock(final Context context, final boolean updateOnly) {
		try {
			invalidate(context);
			if (updateOnly) {
				UIController.findView(context, ViewId.EXPANDER_BUTTON_LEFT_HOLDER).setOnClickListener(null);
				UIController.findView(context, ViewId.EXPANDER_BUTTON_RIGHT_HOLDER).setOnClickListener(null);
				UIController.findView(context, ViewId.CORNER_CONTROLS_REF).setOnClickListener(null);
				UIController.findView(context, ViewId.EXPANDER_BUTTON_LEFT_HOLDER).setOnLongClickListener(null);
				UIController.findView(context, ViewId.EXPANDER_BUTTON_RIGHT_HOLDER).setOnLongClickListener(null);
				UIController.findView(context, ViewId.CORNER_CONTROLS_REF).setOnLongClickListener(null);
			} else {
				UIController.findView(context, ViewId.EXPANDER_BUTTON_LEFT_HOLDER).setOnClickListener(instance);
				UIController.findView(context, ViewId.EXPANDER_BUTTON_RIGHT_HOLDER).setOnClickListener(instance);
				UIController.findView(context, ViewId.CORNER_CONTROLS_REF).setOnClickListener(instance);
				UIController.findView(context, ViewId.EXPANDER_BUTTON_LEFT_HOLDER).setOnLongClickListener(instance);
				UIController.findView(context, ViewId.EXPANDER_BUTTON_RIGHT_HOLDER).setOnLongClickListener(instance);
				UIController.findView(context, ViewId.CORNER_CONTROLS_REF).setOnLongClickListener(instance);
			}
		} catch (Exception e) {
			Logger.logError("ExpanderButtons", "lock", "Unexpected problem.", e);
		}
	}

	public static void invalidate(final Context context) {
		try {
			// Read once so the action choice and the icon rotation below use the same angle.
			final RotationAngle currentOrientation = OrientationManager.getRotation();
			ImageView leftImage = (ImageView) UIController.findView(context, ViewId.EXPANDER_BUTTON_LEFT_IMAGE);
			ImageView rightImage = (ImageView) UIController.findView(context, ViewId.EXPANDER_BUTTON_RIGHT_IMAGE);
			// With the drawer button locked and in every orientation except A90, the left holder opens the
			// drawer and the right one exits. The image references are swapped so the icons below
			// follow the actions.
			if (AppPreferences.lockNavigationDrawerButton) {
				buttonActions.put(ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id, ButtonAction.NAVIGATION_DRAWER);
				buttonActions.put(ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id, ButtonAction.EXIT);
				ImageView tempImage = leftImage;
				leftImage = rightImage;
				rightImage = tempImage;
			} else if (currentOrientation == RotationAngle.A90) {
				buttonActions.put(ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id, ButtonAction.EXIT);
				buttonActions.put(ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id, ButtonAction.NAVIGATION_DRAWER);
			} else {
				buttonActions.put(ViewId.EXPANDER_BUTTON_LEFT_HOLDER.id, ButtonAction.NAVIGATION_DRAWER);
				buttonActions.put(ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id, ButtonAction.EXIT);
				ImageView tempImage = leftImage;
				leftImage = rightImage;
				rightImage = tempImage;
			}
			// Both holders are hidden while the top blocker or the navigation panel is showing,
			// and only a later invalidate makes them visible again.
			if (isBlocked(context) || NavigationPanel.isPanelShowing()) {
				UIController.hide((View) leftImage.getParent());
				UIController.hide((View) rightImage.getParent());
			} else {
				// Visibility is written only when it is not already VISIBLE.
				if (((View)leftImage.getParent()).getVisibility() != View.VISIBLE)
					((View)leftImage.getParent()).setVisibility(View.VISIBLE);
				if (((View)rightImage.getParent()).getVisibility() != View.VISIBLE)
					((View)rightImage.getParent()).setVisibility(View.VISIBLE);
			}
			// Both icons are rotated to the current angle's degrees, whichever branch ran above.
			AnimationHelper.rotate(leftImage, currentOrientation.degrees, true);
			AnimationHelper.rotate(rightImage, currentOrientation.degrees, true);
			// In the swapped case leftImage points at the right image view, so the EXIT icon lands
			// on the right holder, which is mapped to EXIT; with A90 there is no swap and EXIT
			// stays on the left.
			leftImage.setImageResource(DrawableResource.EXIT.id);
			rightImage.setImageResource(DrawableResource.NAVIGATION_DRAWER.id);
			((View)leftImage.getParent()).setSelected(false);
			((View)rightImage.getParent()).setSelected(false);
		} catch (Exception e) {
			Logger.logError("ExpanderButtons", "invalidate", "Unexpected problem invalidating expander buttons.", e);
		}
	}

	/**
	 * Blocked while the top layer blocker is showing.
	 */
	private static boolean isBlocked(final Context context) {
		return UIController.findView(context, ViewId.MAIN_TOP_BLOCKER).getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(final View view) {
		DeviceDisplay.melriTor(view.getContext());
		// Clicks are ignored during an effect change, while blocked or terminating, or while the
		// mode controller reports busy, GIF/video or pending/loading.
		if (Renderer.isChangingEffect() || isBlocked(view.getContext()) || Terminate.isTerminating(view.getContext()) || ModeController.isBusy() || ModeController.isGifOrVideoActive() || ModeController.isPendingOrLoading())
			return;
		int buttonViewId = view.getId();
		// The corner-controls view borrows the right holder's action, so it exits whenever the
		// right holder is mapped to EXIT.
		if (buttonViewId == ViewId.CORNER_CONTROLS_REF.id)
			buttonViewId = ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id;
		// A holder with no entry yet gives null, which matches neither branch, so the click does
		// nothing.
		final ButtonAction buttonAction = buttonActions.get(buttonViewId);
		// The drawer action toggles: close when the panel is showing, otherwise open it.
		if (buttonAction == ButtonAction.NAVIGATION_DRAWER) {
			if (NavigationPanel.isPanelShowing())
				NavigationPanel.close();
			else {
				NavigationPanel.open(view.getContext());
			}
		} else if (buttonAction == ButtonAction.EXIT)
			Terminate.terminate(view.getContext(), false, "ExpanderButtons".concat(".onClick"));
	}

	@Override
	public boolean onLongClick(final View view) {
		// Same guard as onClick, but returning false leaves the long press unconsumed.
		if (Renderer.isChangingEffect() || isBlocked(view.getContext()) || Terminate.isTerminating(view.getContext()) || ModeController.isBusy() || ModeController.isGifOrVideoActive() || ModeController.isPendingOrLoading())
			return false;
		int buttonViewId = view.getId();
		if (buttonViewId == ViewId.CORNER_CONTROLS_REF.id)
			buttonViewId = ViewId.EXPANDER_BUTTON_RIGHT_HOLDER.id;
		final ButtonAction buttonAction = buttonActions.get(buttonViewId);
		// Only EXIT reacts to a long press; it removes this view's listeners before terminating
		// with true, so further clicks on it cannot start a second termination.
		if (buttonAction == ButtonAction.EXIT) {
			view.setOnClickListener(null);
			view.setOnLongClickListener(null);
			Terminate.terminate(view.getContext(), true, "ExpanderButtons".concat(".onLongClick"));
			return true;
		}
		// Drawer holders and unmapped views do not consume the long press.
		return false;
	}

}
