/*
 * Final step of the ICS-path expand: when the fade view's animation ends, it reports EXPANDED,
 * hides the overlay controls and records the panel as EXPANDED, reading the panel, listener and
 * context from the ExpandAnimatorListener that created it. A cancel removes the panel's state
 * instead.
 */
package System;

import android.animation.Animator;

class ExpandEndListener implements Animator.AnimatorListener {

   final ExpandAnimatorListener expandListener;

   ExpandEndListener(ExpandAnimatorListener expandListener) {
      this.expandListener = expandListener;
   }

   @Override
   public void onAnimationStart(Animator animation) {
      // Not Used
   }

   @Override
   public void onAnimationEnd(Animator animation) {

      // All done, all animations have completed so fire the event.
      if (expandListener.stateListener != null) {
         expandListener.stateListener.onStateChanged(expandListener.panel, SlidingPanelAnimator.StateListener.PanelState.EXPANDED);
      }

      // Turn the drawing controls off.
      SlidingPanelAnimator.setOverlayControls(expandListener.context, false);

      SlidingPanelAnimator.setState(expandListener.panel, SlidingPanelAnimator.AnimationState.EXPANDED);
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      SlidingPanelAnimator.finishAnimation(expandListener.panel);
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
      // Not Used
   }
}
