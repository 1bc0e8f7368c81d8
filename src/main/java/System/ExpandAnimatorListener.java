/*
 * Second stage of the ICS-path expand: when the panel's scale-in ends, it reports BLENDING_EXPAND,
 * hands the fade view's property animator to an ExpandEndListener and fades the fade view in with
 * the motion its Style selects. The fields carry the arguments of
 * SlidingPanelAnimator.expandWithStyle through to ExpandEndListener. A cancel drops the panel's
 * state, while an exception resets every panel's state and shows the overlays.
 */
package System;

import app.log.Logger;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

class ExpandAnimatorListener implements Animator.AnimatorListener {




   final View panel;

   final View fadeView;

   final SlidingPanelAnimator.StateListener stateListener;

   final Context context;

   final SlidingPanelAnimator.Style style;

   final SlidingPanelAnimator.Direction direction;




   ExpandAnimatorListener(View panel, View fadeView, SlidingPanelAnimator.StateListener listener, Context context, SlidingPanelAnimator.Style style, SlidingPanelAnimator.Direction direction) {
      this.panel = panel;
      this.fadeView = fadeView;
      this.stateListener = listener;
      this.context = context;
      this.style = style;
      this.direction = direction;
   }



   @Override
   public void onAnimationStart(Animator animation) {
      // Not Used
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      try {
         // The listener is attached before any property is animated, so the end of the fade-in
         // reaches ExpandEndListener, which completes the expand.
         fadeView.animate().setListener(new ExpandEndListener(this));

         if (stateListener != null) {
            stateListener.onStateChanged(panel, SlidingPanelAnimator.StateListener.PanelState.BLENDING_EXPAND);
         }

         if (this.style == SlidingPanelAnimator.Style.NONE){
            fadeView.animate().alpha(1f).setInterpolator(new QuintOutInterpolator()).setDuration(250);
         } else if (style == SlidingPanelAnimator.Style.SKEW_VERTICAL){
            fadeView.animate().alpha(1f).scaleY(1f).setInterpolator(new QuintOutInterpolator()).setDuration(250);
         } else if (style == SlidingPanelAnimator.Style.SKEW_HORIZONTAL){
            fadeView.animate().alpha(1f).scaleX(1f).setInterpolator(new QuintOutInterpolator()).setDuration(250);
         } else if (style== SlidingPanelAnimator.Style.BOUNCE_HORIZONTAL){
            fadeView.animate().alpha(1f);
            // Starts the fade view half its width off to one side and slides it back by the same
            // amount. For example, with width 400 and LEFT_TO_RIGHT, translationX is set to 200
            // and then animated by -200 back to 0, overshooting slightly past it.
            int coeff = (direction == SlidingPanelAnimator.Direction.LEFT_TO_RIGHT)?1:-1;
            int distance = fadeView.getWidth() / 2;
            fadeView.setTranslationX(distance * coeff);
            fadeView.animate().setDuration(250).setInterpolator(new OvershootInterpolator(.75f)).translationXBy(-distance * coeff);
         } else if (style == SlidingPanelAnimator.Style.BOUNCE_VERTICAL){
            fadeView.animate().alpha(1f);
            // The offset is always upward. For example, height 600 gives distance 100, so
            // translationY is set to -100 and then animated by +100 back to 0.
            int coeff = -1;
            int distance = fadeView.getHeight() / 6;
            fadeView.setTranslationY(distance * coeff);
            fadeView.animate().setDuration(250).setInterpolator(new OvershootInterpolator(.75f)).translationYBy(-distance * coeff);
         } else {
            fadeView.animate().alpha(1f);
         }
      } catch (Exception ex) {
         Logger.logError("SlidingPanelAnimator", "expand_ICS.scaleAnimation.onAnimationEnd", "Unexpected problem.", ex);
         SlidingPanelAnimator.restore(context);
      }
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      // A cancelled scale-in leaves the panel idle, so a later expand or collapse is not blocked
      // by its EXPANDING entry.
      SlidingPanelAnimator.finishAnimation(panel);
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
      // Not Used
   }
}
