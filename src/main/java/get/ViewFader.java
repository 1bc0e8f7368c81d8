/*
 * Shows and hides a view by animating its alpha with one reusable ObjectAnimator. Hiding fades
 * from the current alpha to 0 over 150ms, and onAnimationEnd then sets GONE; showing sets VISIBLE
 * and fades from 0 to 1 over 350ms. The showing flag tells onAnimationEnd which way the last fade
 * went, and instant calls skip the animation.
 */
package get;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public final class ViewFader implements Animator.AnimatorListener {

    private final ObjectAnimator animator;
    private final float targetAlpha = 1f;
    private final View view;
    /**
     * Read in onAnimationEnd; GONE is applied only if the last request was a hide.
     */
    private boolean showing;

    public ViewFader(View view) {
        this.view = view;

        animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, targetAlpha);
        animator.addListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animator.setAutoCancel(true);
        }
    }

    private void hide(boolean instant) {
        view.setPressed(false);
        view.cancelLongPress();

        // Cancelling before the flag changes means a fade-in being cut short ends with showing
        // still true, so its end callback leaves the view visible.
        animator.cancel();

        showing = false;

        // An already hidden view just gets full alpha back for the next show.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(targetAlpha);
            return;
        }

        if (instant) {
            view.setAlpha(targetAlpha);
            view.setVisibility(View.GONE);
        } else {
            animator.setFloatValues(view.getAlpha(), 0);
            animator.setDuration(150);
            animator.start();
        }
    }

    private void show(boolean instant) {
        // A fade-out cut short here still ends with showing false, so its end callback sets GONE;
        // the code below then makes the view visible again and fades it in from 0.
        animator.cancel();

        showing = true;

        // Already visible, e.g. during a fade-out cancelled above, so full alpha is restored with
        // no animation.
        if (view.getVisibility() == View.VISIBLE) {
            view.setAlpha(targetAlpha);
            return;
        }

        view.setVisibility(View.VISIBLE);

        if (instant) {
            view.setAlpha(targetAlpha);
        } else {
            animator.setFloatValues(0, targetAlpha);
            animator.setDuration(350);
            animator.start();
        }
    }

    public void setVisible(boolean show, boolean instant) {
        if (show) {
            show(instant);
        } else {
            hide(instant);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!showing) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
