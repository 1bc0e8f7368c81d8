/*
 * Sizes and shows the borders around the camera preview, and runs the toggle that switches the
 * preview between its normal and squared aspect. All state is static and shared by every call:
 * ready, squared, edgesVisible and blackBackground. initialize must attach the click listener,
 * which sets ready, before update or the glitch adjustment do anything. setup reads the saved
 * square preference and passes it to setAspectRatio, which checks the choice, runs update before
 * and after telling the renderer, and refreshes the mini preview. update sizes the top panel, then
 * the wide dirty edges, band edges and aspect edges, from the current preview dimensions; reset
 * hides everything and clears the state and the instance.
 */
package Focus;

import Velrorex.UIController;
import Velrorex.DrawableResource;
import Velrorex.ViewId;
import VELROREX.CameraFlashController;
import filters.FiltersController;
import Lpt3.MiniPreviewOverlay;
import RectF.AppLifecycle;
import ralsavex.RalsaVexPanel;
import abstract_navigation.NavigationPanel;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import System.SmoothScaleAnimation;
import app.log.Logger;
import app.quality.QualityController;
import system.PlatformFlags;
import geometry.Dimensions;
import getScrollY.PhotogramManagerController;
import getmodifiers.CameraModes;
import ibinder.AppPreferences;
import ibinder.SettingsFile;
import ibinder.AppSettingsStorage;
import render.Renderer;
import capture.CaptureState;
import shutterbutton.ParamKeyCache;

/**
 * The one instance exists only to act as the click listener on the aspect ratio holder; everything
 * else is static.
 */
public final class EdgesController implements View.OnClickListener
{
	//=========================================================================
	private static volatile EdgesController instance = null;
	/**
	 * Set true once the listener is attached and false by reset; update, adjustGlitchDirtyEdges
	 * and hideDirtyEdges return early while it is false.
	 */
	private static volatile boolean ready = false;
	/**
	 * The current squared choice; setAspectRatio forces it back to false when the output target is
	 * at least as wide as tall or video capture is not ready.
	 */
	private static volatile boolean squared = false;
	/**
	 * Records which background the glitch edges last got: true for the wide drawable, false for
	 * black, and null before any, so the first call sets one whatever the mode.
	 */
	private static Boolean blackBackground;
	
	/**
	 * Whether the aspect edges are shown, so the grow and shrink animations play only when this
	 * state changes.
	 */
	private static boolean edgesVisible = false;
	
	//=========================================================================
	private EdgesController(Context context)
	{
		attachListener(context);
	}
	
	//=========================================================================
	/* Attaches click listener to the aspect ratio button */
	private void attachListener(Context context)
	{
		// ready is cleared first, so if finding the holder or attaching the listener throws, the
		// controller stays not ready.
		ready = false;
		View first = UIController
			.findView(context, ViewId.ASPECT_RATIO_HOLDER);
		first.setOnClickListener(this);
		ready = true;
	}
	
	//=========================================================================
	/* Shows or hides the aspect ratio edges with a scale animation. */
	private static void adjustAspectEdges(Context context, int aspect, int preview)
	{
		View top = UIController.findView(context, ViewId.EDGE_ASPECT_TOP);
		View bottom = UIController.findView(context, ViewId.EDGE_ASPECT_BOTTOM);

		// The navigation panel wins: the edges are hidden at once without animation, and
		// edgesVisible is left as it was.
		if (NavigationPanel.isPanelShowing())
		{
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			return;
		}
		
		// When not squared, visible edges shrink away over 400 ms and fill-after keeps them
		// collapsed; edges that are already hidden are just set GONE.
		if (!squared)
		{
			if (!edgesVisible)
			{
				top.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			}
			else
			{
				Animation a = new SmoothScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
				a.setDuration(400);
				a.setFillAfter(true);
				
				Animation b = new SmoothScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f);
				b.setDuration(400);
				b.setFillAfter(true);
				
				top.startAnimation(a);
				bottom.startAnimation(b);				
				edgesVisible = false;
			}
			
			return;
		}
		
		// Each edge covers half the difference of the two sizes, whatever their order; aspect 1080
		// and preview 1440 give (1440 - 1080) / 2 = 180 per edge.
		int max = Math.max(aspect, preview);
		int min = Math.min(aspect, preview);
		int edge = (max - min) / 2;
		
		// Heights are written only when they differ, but a layout pass is requested either way.
		if (top.getLayoutParams().height != edge || bottom.getLayoutParams().height != edge)
		{
			top.getLayoutParams().height = edge;
			bottom.getLayoutParams().height = edge;
		}
		
		top.requestLayout();
		bottom.requestLayout();

		// The 350 ms grow animation plays only on the change from hidden to shown; later update
		// calls while squared leave the edges still.
		if (!edgesVisible)
		{
			Animation a = new SmoothScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
			a.setDuration(350);

			Animation b = new SmoothScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f);
			b.setDuration(350);
			
			top.startAnimation(a);
			bottom.startAnimation(b);
		}
		
		top.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		edgesVisible = true;
	}
	
	//=========================================================================
	/* Adjusts spacing from band for camera preview */
	private static void adjustBandEdges(Context context, int edge)
	{
		View top = UIController.findView(context, ViewId.EDGE_BAND_TOP);
		View bottom = UIController.findView(context, ViewId.EDGE_BAND_BOTTOM);

		// During a capture, or with the navigation panel open, the bands are hidden.
		if (CaptureState.isCapturing() || NavigationPanel.isPanelShowing())
		{
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			return;
		}
		
		// Bands appear when the gap exceeds 12 or any other listed condition holds; their height
		// copies the bottom controls panel, not the gap.
		if (edge > 12 || squared || AppPreferences.saveOriginal || CaptureState.isVideoMode())
		{
			View view = UIController.findView(context, ViewId.PANEL_CONTROLS_BOTTOM);
			// update measures this panel before calling here, so the measured height is current
			// when reached through update.
			int height = view.getMeasuredHeight(); 
			
			top.getLayoutParams().height = height;
			bottom.getLayoutParams().height = height;
	
			top.requestLayout();
			bottom.requestLayout();
			
			top.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
		}
		else
		{
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
	}
	
	//=========================================================================
	/* Adjusts height of the wide dirty edges above and below the preview. */
	private static void adjustWideDirtyEdges(Context context, int edge)
	{
		try
		{
			// In video mode with the renderer running the scaled layout wins; if it does not apply,
			// the plain halving below runs.
			if (CaptureState.isVideoMode() && Renderer.isReady())
			{
				if (adjustWideDirtyScaled(context)) 
					return;
			}

			View tw = UIController
				.findView(context, ViewId.EDGE_DIRTY_WIDE_TOP);
			View bw = UIController
				.findView(context, ViewId.EDGE_DIRTY_WIDE_BOTTOM);
			
			// A zero or negative gap, where the preview fills the adjusted height or more, hides
			// both edges.
			if (edge <= 0)
			{
				tw.setVisibility(View.GONE);
				bw.setVisibility(View.GONE);
			}
			else
			{
				// Each edge gets half the gap by integer division; a gap of 301 gives 150 per
				// side.
				edge = edge /= 2;
				
				tw.getLayoutParams().height = edge;
				bw.getLayoutParams().height = edge;
				
				tw.requestLayout();
				bw.requestLayout();
				
				tw.setVisibility(View.VISIBLE);
				bw.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			// Errors are logged rather than thrown, so update and setAspectRatio carry on to the
			// other edges.
			Logger.logError("EdgesController", "adjustWideDirtyEdges", "Unexpected problem.", e);
		}
	}
	
	//=========================================================================
	/* Adjusts wide dirty edges when the live view is scaled and rotated. */
	private static boolean adjustWideDirtyScaled(Context context)
	{
		// In test mode the scaled path is skipped, and false sends the caller to the plain
		// halving.
		if (PlatformFlags.testMode) return false;
		
		View tw = UIController
			.findView(context, ViewId.EDGE_DIRTY_WIDE_TOP);
		View bw = UIController
			.findView(context, ViewId.EDGE_DIRTY_WIDE_BOTTOM);
		
		View view = UIController
			.findView(context, ViewId.GL_LIVEVIEW_CONTAINER);
		
		float scale = view.getScaleY();
		int angle = (int)view.getRotation();
		
		// Applies only when the container is scaled and its rotation does not map to 0 or 180;
		// angles that fromDegrees does not list map to A0 and never qualify.
		if (Float.compare(scale, 1.0f) != 0 && !RotationAngle.isHorizontalAxis(RotationAngle.fromDegrees(angle)))
		{
			// Turned a quarter, the scaled width runs along the screen height, and each edge is
			// half of what remains: height 2000, width 1080 and scale 1.5 give 1620 and (2000 -
			// 1620) / 2 = 190.
			int scaledWidth = (int)((float)view.getWidth() * scale);
			int edge =  (DeviceDisplay.getAdjustedHeight() - scaledWidth) / 2;
						
			tw.getLayoutParams().height = edge;
			bw.getLayoutParams().height = edge;
			
			tw.requestLayout();
			bw.requestLayout();

			tw.setVisibility(View.VISIBLE);
			bw.setVisibility(View.VISIBLE);
			
			return true;
		}
		
		return false;
	}
	
	//=========================================================================
	/* Adjusts width of the glitch edges on the left and right of the preview. */
	public static void adjustGlitchDirtyEdges(Context context, int edge)
	{
		// Does nothing until the listener has been attached.
		if (!ready) return;
		
		try
		{
			View left = UIController
					.findView(context, ViewId.EDGE_DIRTY_GLITCH_LEFT);
			View right = UIController
					.findView(context, ViewId.EDGE_DIRTY_GLITCH_RIGHT);
			
			if (CaptureState.isVideoMode() && Renderer.isReady())
			{
				// The wide resource is used in video mode with the renderer running, black
				// otherwise; each is applied only when switching.
				if (blackBackground == null || !blackBackground)
				{
					DrawableResource bkg = DrawableResource.EDGE_WIDE_BACKGROUND;
					left.setBackgroundResource(bkg.resId);
					right.setBackgroundResource(bkg.resId);	
					blackBackground = true;
				}
				
				// When the live view is scaled and turned, the glitch edges stay hidden and no
				// width is worked out.
				if (hideGlitchForScale(context)) return;
				
			}
			else
			{
				if (blackBackground == null || blackBackground)
				{
					left.setBackgroundColor(Color.BLACK);
					right.setBackgroundColor(Color.BLACK);
					blackBackground = false;		
				}
			}

			// Here edge is a content width: each side gets half of what it leaves of the adjusted
			// width, so 1080 and 720 give (1080 - 720) / 2 = 180.
			edge = DeviceDisplay.getAdjustedWidth() - edge;
			edge /= 2;
			
			left.getLayoutParams().width = edge;
			right.getLayoutParams().width = edge;
	
			left.requestLayout();
			right.requestLayout();
			
			// The redraw makes a background set above show at once.
			left.invalidate();
			right.invalidate();
	
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			Logger.logError("EdgesController", "adjustGlitchDirtyEdges", "Unexpected problem.", e);
		}
	}
	
	//=========================================================================
	/* Hides glitch edges when the live view is scaled and rotated. */
	private static boolean hideGlitchForScale(Context context)
	{
		// In test mode nothing is hidden and the caller goes on to size the edges.
		if (PlatformFlags.testMode) return false;
		
		View left = UIController
			.findView(context, ViewId.EDGE_DIRTY_GLITCH_LEFT);
		View right = UIController
			.findView(context, ViewId.EDGE_DIRTY_GLITCH_RIGHT);
			
		View view = UIController
				.findView(context, ViewId.GL_LIVEVIEW_CONTAINER);
		
		float scale = view.getScaleY();
		int angle = (int)view.getRotation();
		
		if (Float.compare(scale, 1.0f) != 0 && !RotationAngle.isHorizontalAxis(RotationAngle.fromDegrees(angle)))
		{
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			
			return true;
		}
		
		return false;
	}
	
	//=========================================================================
	/* Returns the difference between target and current preview size while squared. */
	public static int getAspectOffset()
	{
		try
		{
			// Outside squared mode, with no current quality item, or on any exception, the offset
			// is 0.
			if (squared && QualityController.getCurrentItem() != null)
			{
				Dimensions dim = QualityController.getCurrentItem()
						.getPreviewDisplay();
				
				int aspect = dim.width;
				int preview = dim.height;
				
				// The absolute difference of width and height; a 1920 by 1080 preview gives 840.
				return aspect > preview ? aspect - preview : preview - aspect;
			}
		}
		catch (Exception e)
		{
			Logger.logError("EdgesController", "getAspectOffset", "Error getting aspect offset.", e);
		}
		
		return 0;
	}
	
	//=========================================================================
	/* Returns true if the target size is not smaller than the current size. */
	private static boolean isAspectSettled()
	{
		// Uses the output target, not the preview display, and needs a current quality item; if
		// that item is null this throws, and setAspectRatio catches and logs it.
		Dimensions dimensions = QualityController.getCurrentItem()
				.getOutputTarget();
		
		int preview = dimensions.height;
		int aspect = dimensions.width;
		
		// This amounts to width >= height: 1920 by 1080 is settled, while 1080 by 1440 is not.
		return preview == aspect || aspect > preview;
	}
	
	//=========================================================================
	/* Hides dirty edge views, glitch views, band views and aspect ratio views. */
	private static void hideDirtyEdges(Context context)
	{
		// Skipped while not ready, which is why reset also hides the aspect edges itself.
		if (!ready) return;
		
		View tw = UIController
			.findView(context, ViewId.EDGE_DIRTY_WIDE_TOP);
		View bw = UIController
			.findView(context, ViewId.EDGE_DIRTY_WIDE_BOTTOM);
		
		View al  = UIController
			.findView(context, ViewId.EDGE_DIRTY_GLITCH_LEFT);
		
		View ar  = UIController
			.findView(context, ViewId.EDGE_DIRTY_GLITCH_RIGHT);
		
		View bt = UIController
			.findView(context, ViewId.EDGE_BAND_TOP);
		
		View bb = UIController
			.findView(context, ViewId.EDGE_BAND_BOTTOM);
		
		View top = UIController
				.findView(context, ViewId.EDGE_ASPECT_TOP);
			
		View bottom = UIController
			.findView(context, ViewId.EDGE_ASPECT_BOTTOM);
		
		top.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
		bt.setVisibility(View.GONE);
		bb.setVisibility(View.GONE);
		tw.setVisibility(View.GONE);
		bw.setVisibility(View.GONE); 
		al.setVisibility(View.GONE);
		ar.setVisibility(View.GONE);
	}
	
	//=========================================================================
	/* Resets all edge components and prepares them for state change. */
	public static void reset(Context context)
	{
		View top = UIController
			.findView(context, ViewId.EDGE_ASPECT_TOP);
		
		View bottom = UIController
			.findView(context, ViewId.EDGE_ASPECT_BOTTOM);

		View ratio = UIController
				.findView(context, ViewId.ASPECT_RATIO);
		
		View holder = UIController
			.findView(context, ViewId.ASPECT_RATIO_HOLDER);

		// Unlike the other methods, reset checks each view for null before using it.
		if (holder != null)
		{
			// The listener is removed so clicks no longer toggle the aspect until initialize runs
			// again.
			holder.setOnClickListener(null);
			UIController.hide(holder);
			holder.setSelected(false);
		}
		
		if (ratio != null)
			UIController.hide(ratio);
		
		hideDirtyEdges(context);
		// ready is cleared only after hideDirtyEdges, which would otherwise return at once.
		squared = ready = false;
		
		if (top != null)
		{
			top.clearAnimation();
			top.setVisibility(View.GONE);
		}
		
		if (bottom != null)
		{
			bottom.clearAnimation();
			bottom.setVisibility(View.GONE);
		}
		
		// With the instance dropped, the next initialize builds a new controller instead of
		// reattaching the old one.
		instance = null;
		// Clearing edgesVisible makes the next squared update play the grow animation.
		edgesVisible = squared = false;
	}
	
	//=========================================================================
	/* Updates top panel height and all edges for the current preview size. */
	public static void update(Context context)
	{
		if (!ready) return;
		
		View top = UIController
				.findView(context, ViewId.PANEL_TOP);
			
		View panel = UIController
			.findView(context, ViewId.PANEL_CONTROLS_BOTTOM);
		
		// measure(0, 0) passes unspecified size specs, so the panel reports its natural height,
		// and the top panel is sized to match.
		panel.measure(0, 0);
		int viewHeight = panel.getMeasuredHeight();
		
		top.getLayoutParams().height = viewHeight;
		top.requestLayout();
		
		Dimensions dim = QualityController.getCurrentItem()
			.getPreviewDisplay();
		
		// The vertical gap between the adjusted display height and the preview: 2000 and 1440 give
		// 560, which becomes two wide edges of 280.
		int edge = DeviceDisplay.getAdjustedHeight() - dim.height;
		
		adjustWideDirtyEdges(context, edge);
		adjustBandEdges(context, edge);
		adjustAspectEdges(context, dim.width, dim.height);
	}
	
	//=========================================================================
	/* Reads aspect ratio from Settings outside video mode and applies it. Default is not squared. */
	public static int setup(Context context)
	{
		try
		{
			// In video mode the stored preference is not read, and the current squared value is
			// applied again.
			if (!CaptureState.isVideoMode())
			{
				View holder = UIController
					.findView(context, ViewId.ASPECT_RATIO_HOLDER);
				
				squared = AppSettingsStorage.getBoolean(context, SettingsFile.GeneralSetting.SQUARE_ASPECT, false);
				holder.setSelected(squared);	
			}
			
			return setAspectRatio(context, squared);
		}
		catch (Exception e)
		{
			Logger.logError("EdgesController", "setup", "Unexpected problem.", e);
			return 0;
		}
	}
	
	//=========================================================================
	/* Sets the aspect ratio of camera */
	public static int setAspectRatio(Context context, boolean value)
	{
		try
		{
			// The mini preview is laid out again only when the value actually changes.
			if (EdgesController.squared != value)
				MiniPreviewOverlay.refresh(context);
			
			EdgesController.squared = value;
			View ratio = UIController
					.findView(context, ViewId.ASPECT_RATIO);
				
			View holder = UIController
				.findView(context, ViewId.ASPECT_RATIO_HOLDER);
				
			// The holder is disabled while the change runs so it cannot be clicked partway
			// through.
			holder.setClickable(false);
			holder.setEnabled(false);
			
			// The request is overridden to not squared, and the toggle hidden, when the output
			// target is at least as wide as tall or video capture is not ready.
			if (isAspectSettled() || !CameraModes.isVideoCaptureReady())
			{
				EdgesController.squared = false;
				UIController.hide(ratio);
				UIController.hide(holder);
			}
			else
			{
				// The toggle is shown only while the app is resumed.
				if (AppLifecycle.isResumed())
				{
					holder.setSelected(EdgesController.squared);
					holder.setVisibility(View.VISIBLE);
					ratio.setVisibility(View.VISIBLE);
				}
			}
	
			if (PhotogramManagerController.isActive())
			{
				PhotogramManagerController.setSavedState(context,
					ParamKeyCache.containsCurrentId(context));
			}
			
			// update runs once before and once after the renderer gets the final squared value, so
			// the edges are laid out again after the renderer changes.
			update(context);
			Renderer.setAspectRatio(EdgesController.squared);		
			update(context);
			
			MiniPreviewOverlay.updateEdges();
			MiniPreviewOverlay.hide(context);
			Renderer.requestRender();
	
			holder.setClickable(true);
			holder.setEnabled(true);
		}
		catch (Exception ex)
		{
			Logger.logError("EdgesController", "setAspectRatio", "Error setting aspect ratio.", ex);
		}
		
		// Always 0, also after an error.
		return 0;
	}
	
	//=========================================================================
	/* Creates the controller instance or reattaches its listener. */
	public static void initialize(Context context)
	{
		// A live instance is kept and its listener attached again, which also sets ready.
		if (instance != null)
		{
			instance.attachListener(context);
			return;
		}
		else
			instance = new EdgesController(context);
	}
	
	//=========================================================================
	/* Listens to aspect ratio button clicks */
	@Override
	public void onClick(View view)
	{
		DeviceDisplay.melriTor(view.getContext());
		
		// Clicks are ignored during a countdown, a recording or an effect change.
		if (CaptureState.isCountdownActive() || CaptureState.isRecording()
			|| Renderer.isChangingEffect())
		{
			return;
		}
		
		view.setClickable(false);
		view.setEnabled(false);
		
		if (!PhotogramManagerController.isActive())
		{
			FiltersController.refreshFilters(view.getContext());
		}
		
		RalsaVexPanel.closePanel(view.getContext());
		CameraFlashController.init();
	
		
		// Flips the current value; setAspectRatio may still force it to false, and the preference
		// stores the result rather than the request.
		setAspectRatio(view.getContext(), !squared);
		
		// Saved only outside video mode, matching setup, which reads it only there.
		if (!CaptureState.isVideoMode())
			AppSettingsStorage.setBoolean(view.getContext(), SettingsFile.GeneralSetting.SQUARE_ASPECT, squared);
		
		view.setClickable(true);
		view.setEnabled(true);
	}
	
	//=========================================================================
	/* Returns true if aspect ratio is active. */
	public static boolean isSquared()
	{
		return squared;
	}
}
