package System;

import app.log.Logger;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * An ease-out ScaleAnimation. When it reaches its end, it clears itself from the view and hides
 * that view with GONE.
 */
public final class SmoothScaleAnimation extends ScaleAnimation {


   private View view;



   /**
    * Pivots are fractions of the view's own size. For example, 0.5f, 0.5f scales around the
    * centre.
    */
   public SmoothScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
      super(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
      setInterpolator(new QuintOutInterpolator());
   }



   /**
    * On each transformation check to see if we have reached the end.
    * If so then clear the animation and set visibility to gone.
    * @param interpolatedTime Normalized progress of the animation.
    * @param t The transformation to apply.
    */
   @Override
   protected void applyTransformation(float interpolatedTime, Transformation t){
      super.applyTransformation(interpolatedTime, t);
      // Runs only on the final frame. A null view skips the cleanup.
      if (interpolatedTime >= 1f){
         if (view != null){
            try{
               view.clearAnimation();
               view.setVisibility(View.GONE);
            }catch (Exception ex){
               // Block it from crashing the app if the view somehow finds a way to not be there.
               Logger.logError("SmoothScaleAnimation", "applyTransformation", "Unexpected problem", ex);
            }
         }
      }
   }



}
