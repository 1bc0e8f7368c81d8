/*
 * Animates a panel in or out along the X axis together with a second fade view, and keeps a
 * per-panel state map so that a request arriving while that panel is mid-animation is ignored.
 * expand and collapse are the entry points: each checks the map, toggles overlay controls owned by
 * other components, then either jumps straight to the end state or runs a two-stage animation.
 * That animation uses ViewPropertyAnimator on ICS and later, and view Animations otherwise.
 * Expanding scales the panel in and then fades the fade view in, and collapsing runs the reverse.
 * Listener callbacks advance the state, and exceptions fall back to resetAll.
 */
package System;

import Focus.DeviceDisplay;
import IsFinal.VideoRecorder;
import app.interact.drawing.DrawingControls;
import app.log.Logger;
import getScrollY.PhotogramManagerController;
import abstract_navigation.NavigationPanel;
import apP.GifController;
import lpt9.PanoramaController;
import system.PlatformFlags;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.concurrent.ConcurrentHashMap;

public final class SlidingPanelAnimator {



   /**
    * LEFT_TO_RIGHT pivots the panel's scaling on its left edge and RIGHT_TO_LEFT on the right
    * side, while NONE makes expand skip animation and go straight to the end state. A collapse
    * with NONE, or one made while the navigation panel is showing, does the same.
    */
   public enum Direction {
      NONE,
      LEFT_TO_RIGHT,
      RIGHT_TO_LEFT
   }



   /**
    * Picks how ExpandAnimatorListener brings the fade view in after the panel has scaled. It is
    * only read on the ICS-path expand.
    */
   public enum Style {


      /**
       * The fade view starts a sixth of its height above its place and drops back with an
       * overshoot while fading in.
       */
      BOUNCE_VERTICAL,



      /**
       * The fade view starts half its width to the side, which side depending on Direction, and
       * slides back with an overshoot while fading in.
       */
      BOUNCE_HORIZONTAL,

      /**
       * The fade view starts at 75% height and scales to full height over 250 ms while fading in.
       */
      SKEW_VERTICAL,


      /**
       * The fade view starts at 75% width and scales to full width over 250 ms while fading in.
       */
      SKEW_HORIZONTAL,


      /**
       * A plain 250 ms fade-in with no movement.
       */
      NONE
   }



   /**
    * Callback for following a panel's progress. Expand reports BLENDING_EXPAND then EXPANDED, and
    * collapse reports BLENDING_COLLAPSE then COLLAPSED, including when no animation runs; a
    * cancelled animation stops before the final report.
    */
   public interface StateListener{


      enum PanelState {

         COLLAPSED,

         EXPANDED,

         /**
          * Reported once the panel has finished scaling in and the fade view's fade-in begins.
          */
         BLENDING_EXPAND,

         /**
          * Reported just before the fade view starts fading out.
          */
         BLENDING_COLLAPSE
      }


      void onStateChanged(View view, PanelState state);
   }



   /**
    * Internal per-panel state kept in states. A panel with no entry is idle, and both expand and
    * collapse proceed for it, as they also do for EXPANDED.
    */
   enum AnimationState {


      EXPANDED,


      EXPANDING,


      COLLAPSING
   }





   /**
    * Current state of each panel that is animating or shown expanded, keyed by the panel view. An
    * entry is removed when a collapse finishes or an animation is cancelled, and the whole map is
    * cleared by resetAll or clearStates.
    */
   private static final ConcurrentHashMap<View, AnimationState> states = new ConcurrentHashMap<>();





   /**
    * When each panel last entered its state; it is written by setState and removed together with
    * the state entry.
    */
   private static final ConcurrentHashMap<View, Long> startTimes = new ConcurrentHashMap<>();



















   /**
    * Starts hiding the panel unless it is already mid-animation; an EXPANDED panel or one with no
    * entry passes the guard. Being synchronized with expand, the check and the COLLAPSING write
    * complete before another expand or collapse call can test the state.
    */
   public static synchronized void collapse(final Context context, final View panel, final View fadeView, final StateListener listener, final Direction direction) {


      // If we are already collapsing or expanding there is nothing to do.
      AnimationState current = states.get(panel);
      if (current == AnimationState.COLLAPSING || current == AnimationState.EXPANDING) {
         return;
      }

      try {
         // Turn the overlay controls back on.
         setOverlayControls(context, true);

         // Flag the panel as collapsing immediately, i.e. before making any changes to animations at all.
         setState(panel, AnimationState.COLLAPSING);

         // If direction is none then we are not animating but are instead going directly to the collapsed state.
         if ((direction != Direction.NONE) && (!NavigationPanel.isPanelShowing())){


            // Flag the panel as collapsing before making any changes to animations at all.
            setState(panel, AnimationState.COLLAPSING);



            // Both branches fade the fade view out first and then shrink the panel toward its
            // pivot edge.
            if (PlatformFlags.sdkAtLeastIcs) {
               collapseIcs(context, panel, fadeView, listener, direction);
            } else {
               collapseGingerbread(context, panel, fadeView, listener, direction);
            }
         } else{
            // Without animation the listener still receives both states in the same order as an
            // animated collapse.
            if (listener != null) {
               listener.onStateChanged(panel, StateListener.PanelState.BLENDING_COLLAPSE);
               listener.onStateChanged(panel, StateListener.PanelState.COLLAPSED);
            }
            // The earlier call was skipped if this panel was still EXPANDED. Now that the panel is
            // COLLAPSING, this call shows the overlays unless another panel is expanding or
            // expanded or the navigation panel is showing.
            setOverlayControls(context, true);
            removeState(panel);
         }
      } catch (Exception ex) {
         // Any failure clears every panel's state and shows the overlays, so this panel cannot
         // stay marked COLLAPSING and block later calls.
         Logger.logError("SlidingPanelAnimator", "collapse", "Unexpected problem", ex);
         resetAll(context);
      }
   }




   /**
    * Empties the state map only; unlike resetAll, it leaves startTimes and the overlay controls as
    * they are.
    */
   public static void clearStates() {
      states.clear();
   }



   /**
    * Returns true while any panel is EXPANDING or COLLAPSING. It returns false otherwise,
    * including when the map is empty, when it holds only EXPANDED panels, or when the lookup fails
    * and is logged.
    */
   public static boolean isHandlingControl() {
      try{
         if (!states.isEmpty()) {
            if (states.containsValue(AnimationState.EXPANDING)) return true;
            if (states.containsValue(AnimationState.COLLAPSING)) return true;
            if (states.containsValue(AnimationState.EXPANDED)) return false;
         }
      } catch(Exception ex){
         Logger.logError("SlidingPanelAnimator", "isHandlingControl", "Unexpected problem.", ex);
      }
      return false;
   }




   /**
    * Pre-ICS collapse with view Animations: the fade view fades out over 150 ms, then its end
    * listener hides it and starts the 250 ms horizontal shrink of the panel. The shrink's end
    * reports COLLAPSED, shows the overlays and clears the panel's state.
    */
   private static void collapseGingerbread(final Context context, final View panel, final View fadeView, final StateListener listener, final Direction direction) {
      final ScaleAnimation scaleAnimation = createScaleAnimation(direction, 1f, 0f, 250);
      scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {}

         @Override
         public void onAnimationRepeat(Animation animation) {}

         @Override
         public void onAnimationEnd(Animation animation) {
            try {
               if (listener != null) listener.onStateChanged(panel, StateListener.PanelState.COLLAPSED);

               // Turn the controls back on.
               setOverlayControls(context, true);

               finishAnimation(panel);
            } catch (Exception ex) {
               Logger.logError("SlidingPanelAnimator", "collapse_GINGERBREAD.scaleAnimation.onAnimationEnd", "Unexpected problem", ex);
               restore(context);
            }
         }
      });

      final AlphaAnimation alphaAnimation = createAlphaAnimation(1f, 0f, 150);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {}

         @Override
         public void onAnimationRepeat(Animation animation) {}

         @Override
         public void onAnimationEnd(Animation animation) {
            try {
               fadeView.setVisibility(View.INVISIBLE);
               panel.startAnimation(scaleAnimation);
            } catch (Exception ex) {
               Logger.logError("SlidingPanelAnimator", "collapse_GINGERBREAD.alphaAnimation.onAnimationEnd", "Unexpected problem", ex);
               restore(context);
            }
         }
      });

      if (listener != null) listener.onStateChanged(panel, StateListener.PanelState.BLENDING_COLLAPSE);
      fadeView.setAnimation(alphaAnimation);
      fadeView.startAnimation(alphaAnimation);
   }




   /**
    * ICS-and-later expand: the fade view is made visible but fully transparent, and pre-shrunk to
    * 75% on the skew axis. The panel's X scale then animates from 0 to 1 over 200 ms about its
    * pivot. ExpandAnimatorListener takes over when that scale ends, and ExpandEndListener
    * completes the state change.
    */
   private static void expandWithStyle(final Context context, final View panel, final View fadeView, final StateListener listener, final Direction direction, final Style style) {

      fadeView.setVisibility(View.VISIBLE);
      fadeView.setAlpha(0f);

      if (style == Style.SKEW_VERTICAL) {
         fadeView.setScaleY(.75f);
      } else if (style == Style.SKEW_HORIZONTAL) {
         fadeView.setScaleX(.75f);
      }

      // Create an object that will build in the bounce.
      final ExpandAnimatorListener expandListener = new ExpandAnimatorListener(panel, fadeView, listener, context, style, direction);


      // Stops any property animation still running on the panel before the new listener,
      // interpolator and duration are set, so they apply only to this scale-in.
      panel.animate().cancel();
      panel.animate().setListener(expandListener);
      panel.animate().setInterpolator(new QuintOutInterpolator());
      panel.animate().setDuration(200);
      // The pivot is at the left edge for LEFT_TO_RIGHT; otherwise it is at x =
      // DeviceDisplay.getAdjustedWidth(), so the panel unfolds from that side.
      panel.setPivotX((direction == Direction.LEFT_TO_RIGHT) ? 0f: DeviceDisplay.getAdjustedWidth());
      panel.setScaleX(0f);
      // The animate() calls above configure the same per-view animator, and the scale starts on
      // the next frame from the 0 just set.
      panel.animate().scaleX(1f);







   }




   /**
    * Entry point for the listener classes' error paths; it runs the same full reset as resetAll.
    */
   static void restore(Context context) {
      resetAll(context);
   }




   /**
    * Pre-ICS expand: the panel scales in over 200 ms first, and its end listener reports
    * BLENDING_EXPAND and starts the 250 ms alpha animation on the fade view. The end of the alpha
    * animation makes the fade view visible, reports EXPANDED, hides the overlays and records
    * EXPANDED.
    */
   private static void expandGingerbread(final Context context, final View panel, final View fadeView, final StateListener listener, final Direction direction) {
      // Create the fade-in animation.
      // We will apply this after the panel itself has scaled in.
      final AlphaAnimation alphaAnimation = createAlphaAnimation(0f, 1f, 250);
      fadeView.setVisibility(View.INVISIBLE);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {}

         @Override
         public void onAnimationRepeat(Animation animation) {}

         @Override
         public void onAnimationEnd(Animation animation) {
            try {
               fadeView.setVisibility(View.VISIBLE);
               if (listener != null) listener.onStateChanged(panel, StateListener.PanelState.EXPANDED);

               // Turn the drawing controls off.
               setOverlayControls(context, false);


               setState(panel, AnimationState.EXPANDED);
            } catch (Exception ex) {
               Logger.logError("SlidingPanelAnimator", "expand_GINGERBREAD.alphaAnimation.onAnimationEnd", "Unexpected problem", ex);
               restore(context);
            }
         }
      });

      // Create the scale animation for the panel.
      // When this completes we start the fade-in animation.
      final ScaleAnimation scaleAnimation = createScaleAnimation(direction, 0f, 1f, 200);
      scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {}

         @Override
         public void onAnimationRepeat(Animation animation) {}

         @Override
         public void onAnimationEnd(Animation animation) {
            try {
               if (listener != null) listener.onStateChanged(panel, StateListener.PanelState.BLENDING_EXPAND);
               fadeView.setAnimation(alphaAnimation);
               fadeView.startAnimation(alphaAnimation);
            } catch (Exception ex) {
               Logger.logError("SlidingPanelAnimator", "expand_GINGERBREAD.scaleAnimation.onAnimationEnd", "Unexpected problem", ex);
               restore(context);
            }
         }
      });

      // Start the panel animation.
      panel.setAnimation(scaleAnimation);
      panel.startAnimation(scaleAnimation);
   }




   /**
    * Called on a cancel and at the end of a collapse. Dropping the entry returns the panel to
    * idle, so expand or collapse will run for it again.
    */
   static void finishAnimation(View panel) {
      removeState(panel);
   }




   /**
    * ICS-and-later collapse: fades the fade view out linearly over 150 ms, and when that ends
    * shrinks the panel's X scale to 0 over 250 ms about its pivot. The panel's end reports
    * COLLAPSED, shows the overlays and clears the state, while a cancel at either stage only
    * clears the state.
    */
   private static void collapseIcs(final Context context, final View panel, final View fadeView, final StateListener listener, final Direction direction) {
      android.animation.Animator.AnimatorListener scaleAnimatorListener = new android.animation.Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(android.animation.Animator animation) {
            // No Action
         }

         @Override
         public void onAnimationEnd(android.animation.Animator animation) {
            try {
               if (listener != null) listener.onStateChanged(panel, StateListener.PanelState.COLLAPSED);

               // Turn the controls back on.
               setOverlayControls(context, true);

               finishAnimation(panel);
            } catch (Exception ex) {
               Logger.logError("SlidingPanelAnimator", "collapse_ICS.scaleAnimation.onAnimationEnd", "Unexpected problem.", ex);
               restore(context);
            }
         }

         @Override
         public void onAnimationCancel(android.animation.Animator animation) {
            finishAnimation(panel);
         }

         @Override
         public void onAnimationRepeat(android.animation.Animator animation) {
            // No Action
         }
      };

      // Installed before the fade starts, so the panel's animator already carries it when the
      // alpha listener starts the shrink. It also replaces the ExpandAnimatorListener the panel's
      // animator kept from an expand.
      panel.animate().setListener(scaleAnimatorListener);

      android.animation.Animator.AnimatorListener alphaAnimatorListener = new android.animation.Animator.AnimatorListener() {
         @Override
         public void onAnimationStart(android.animation.Animator animation) {
            // No Action
         }

         @Override
         public void onAnimationRepeat(android.animation.Animator animation) {
            // No Action
         }

         @Override
         public void onAnimationEnd(android.animation.Animator animation) {
            try {
               // Same pivot rule as expandWithStyle, so the panel shrinks back toward the edge it
               // grew from.
               float pivotX = (direction == Direction.LEFT_TO_RIGHT)?0f:DeviceDisplay.getAdjustedWidth();
               panel.setPivotX(pivotX);
               panel.animate().setInterpolator(new QuintOutInterpolator());
               panel.animate().setDuration(250);
               panel.animate().scaleX(0f);
            } catch (Exception ex) {
               Logger.logError("SlidingPanelAnimator", "collapse_ICS.alphaAnimation.onAnimationEnd", "Unexpected problem.", ex);
               restore(context);
            }
         }

         @Override
         public void onAnimationCancel(android.animation.Animator animation) {
            finishAnimation(panel);
         }
      };

      if (listener != null) listener.onStateChanged(panel, StateListener.PanelState.BLENDING_COLLAPSE);
      // Stops any animation still running on the fade view before the collapse listener,
      // interpolator and duration are applied.
      fadeView.animate().cancel();
      fadeView.animate().setListener(alphaAnimatorListener);
      fadeView.animate().setInterpolator(new LinearInterpolator());
      fadeView.animate().setDuration(150);
      fadeView.animate().alpha(0f);
   }






   /**
    * Shows or hides the overlay controls of the video recorder, GIF, panorama, photogram and
    * drawing components. Showing is skipped while any panel in states is EXPANDING or EXPANDED,
    * since contains on a ConcurrentHashMap checks values, and also while the navigation panel is
    * showing; hiding has no such check. Errors are logged and swallowed, so animation callbacks
    * carry on.
    */
   static void setOverlayControls(Context context, boolean showOverlayControls) {
      try {
         if (showOverlayControls) {
            // Leave the overlays off while a panel is expanding or expanded, or the navigation panel is showing.
            if (states.contains(AnimationState.EXPANDING)) return;
            if (states.contains(AnimationState.EXPANDED)) return;
            if (NavigationPanel.isPanelShowing()) return;

            // Turn on the recording controls.
            VideoRecorder.initialize(context);

            // Turn on the GIF options panel.
            GifController.update(context);

            PanoramaController.showControls(context);

            PhotogramManagerController.showPanel(context);

            DrawingControls.restore(context);
         } else {
            VideoRecorder.pause(context);
            GifController.hidePanel(context);
            PanoramaController.hideOptions(context);
            PhotogramManagerController.hidePanel(context);
            DrawingControls.pause(context);
         }
      } catch (Exception ex){
         Logger.logError("SlidingPanelAnimator", "setOverlayControls", "Unexpected problem", ex);
      }
   }






   /**
    * Recovery path for exceptions: forgets every panel's state and start time, then asks for the
    * overlays. With the map empty, only a showing navigation panel keeps them hidden.
    */
   private static void resetAll(Context context) {
      states.clear();
      startTimes.clear();
      setOverlayControls(context, true);
   }



   /**
    * Create an alpha animation.
    */
   private static AlphaAnimation createAlphaAnimation(float firstValue, float secondValue, int duration){
      AlphaAnimation alphaAnimation = new AlphaAnimation(firstValue, secondValue);
      alphaAnimation.setInterpolator(new LinearInterpolator());
      alphaAnimation.setDuration(duration);
      // FillAfter keeps the end alpha applied once the animation stops instead of letting the view
      // return to its unanimated opacity.
      alphaAnimation.setFillAfter(true);
      return alphaAnimation;
   }






   /**
    * Scales X from firstValue to secondValue while Y stays at 1. The horizontal pivot is relative
    * to the view's own width, 0 (left edge) for LEFT_TO_RIGHT and 1 (right edge) otherwise, and
    * the vertical pivot is at the top. For example, (RIGHT_TO_LEFT, 0, 1, 200) unfolds the panel
    * leftward from its right edge in 200 ms, and FillAfter keeps the final scale.
    */
   private static ScaleAnimation createScaleAnimation(Direction direction, float firstValue, float secondValue, int duration){
      float pivotX = (direction == Direction.LEFT_TO_RIGHT)? 0f: 1f;

      ScaleAnimation scaleAnimation = new ScaleAnimation(firstValue, secondValue, 1f, 1f, (int)Animation.RELATIVE_TO_SELF, pivotX, (int)Animation.RELATIVE_TO_SELF, 0f);
      scaleAnimation.setInterpolator(new QuintOutInterpolator());
      scaleAnimation.setDuration(duration);
      scaleAnimation.setFillAfter(true);
      return scaleAnimation;
   }




   /**
    * Starts showing the panel unless it is already mid-animation. Like collapse it is
    * synchronized, and the overlays are hidden and EXPANDING is recorded before any animation
    * starts, so a repeated call during the animation returns at the guard.
    */
   public static synchronized void expand(final Context context, final View panel, final View fadeView, final StateListener listener, final Direction direction, final Style style) {

      // If we are already collapsing or expanding there is nothing to do.
      AnimationState current = states.get(panel);
      if (current == AnimationState.COLLAPSING || current == AnimationState.EXPANDING) {
         return;
      }

      try {

         // Turn the drawing controls off.
         setOverlayControls(context, false);


         setState(panel, AnimationState.EXPANDING);
         // Now expandWithStyle and expandGingerbread set the state to EXPANDED when complete.


         // If direction is none then we are not animating but are instead going directly to the expanded state.
         if (direction == Direction.NONE) {
            // Listeners still receive BLENDING_EXPAND then EXPANDED, matching the animated paths.
            if (listener != null) {
               listener.onStateChanged(panel, StateListener.PanelState.BLENDING_EXPAND);
               listener.onStateChanged(panel, StateListener.PanelState.EXPANDED);
            }

            // Turn the drawing controls off.
            setOverlayControls(context, false);

            setState(panel, AnimationState.EXPANDED);
         } else if (PlatformFlags.sdkAtLeastIcs) {
            expandWithStyle(context, panel, fadeView, listener, direction, style);
         } else {
            expandGingerbread(context, panel, fadeView, listener, direction);
         }
      } catch (Exception ex) {
         Logger.logError("SlidingPanelAnimator", "expand", "Unexpected problem", ex);
         // Resetting clears this panel's EXPANDING entry, which would otherwise block every later
         // expand and collapse for it.
         resetAll(context);
      }
   }




   /**
    * Overwrites the panel's state and stamps when it was entered. Both animation starts and
    * animation ends call it, so the latest write wins.
    */
   static void setState(View panel, AnimationState state) {
      startTimes.put(panel, System.currentTimeMillis());
      states.put(panel, state);
   }




   /**
    * Removing both entries makes the panel idle for the guards in expand and collapse, for
    * setOverlayControls and for isHandlingControl.
    */
   private static void removeState(View panel) {
      states.remove(panel);

      startTimes.remove(panel);
   }
}
