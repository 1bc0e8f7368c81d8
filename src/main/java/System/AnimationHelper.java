/*
 * Static helpers that start fade, scale, blink and rotation animations on Android views, plus one
 * that clears them. Most entry points return early unless the view is VISIBLE. Where two paths
 * exist, public methods pick between a property-animator path and a legacy Animation path. Legacy
 * rotations store each view's last requested angle in a map keyed by view id. clearAnimation drops
 * that entry and resets alpha and scale.
 */
package System;

import android.animation.ObjectAnimator;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import system.PlatformFlags;
import app.log.Logger;
import orientation.OrientationSettings;
import settings.AnimationSettings;

/**
 * Static helpers for view animations. Where both exist, the property-animator path runs when
 * PlatformFlags.hasPropertyAnimations is set, and the view Animation path runs otherwise.
 */
public class AnimationHelper {
    /**
     * Interpolators are stateless, so one shared instance of each serves every animation started
     * here.
     */
    private static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    private static final AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator(4);
    private static final OvershootInterpolator overshootStrong = new OvershootInterpolator(8);
    private static final OvershootInterpolator overshootMild = new OvershootInterpolator(5);
    /**
     * Shared scratch object that isAlphaSettled overwrites on each call.
     */
    private static final Transformation transformation = new Transformation();
    /**
     * Created lazily by rotateAnimated; maps view id to the last target angle requested for that
     * view.
     */
    private static SparseIntArray viewRotations;

    /**
     * True only when the view's current animation is an AlphaAnimation that has ended and whose
     * alpha at start plus dur is within 0.05 of the target.
     */
    private static boolean isAlphaSettled(View view, int dur, float to) {
        Animation anim = view.getAnimation();

        if (anim == null) return false;
        if (!(anim instanceof AlphaAnimation) || !anim.hasEnded()) return false;

        long time = anim.getStartTime() + dur;
        anim.getTransformation(time, transformation);

        float alpha = transformation.getAlpha();

        return (Math.abs(alpha - to) <= 0.05);
    }

    /**
     * With fadeIn set, alpha goes from 1.0 down to endAlpha; otherwise it goes from endAlpha back
     * to 1.0. For example, fadeIn with fullFade false runs 1.0 to 0.25 over 200 ms, and fillAfter
     * keeps 0.25 afterwards.
     */
    public static void fadeAlpha(View view, boolean fadeIn, boolean fullFade) {
        if (view.getVisibility() != View.VISIBLE) return;

        float endAlpha = fullFade ? 0.0f : 0.25f;

        // Skips restarting when an earlier fade already ended at this target, so repeated calls do
        // not flicker.
        if (isAlphaSettled(view, 200, fadeIn ? endAlpha : 1.0f)) return;

        float from = fadeIn ? 1.0f : endAlpha;
        float to = fadeIn ? endAlpha : 1.0f;

        Animation animation = new AlphaAnimation(from, to);
        animation.setInterpolator(linearInterpolator);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void pulseView(View view) {
        if (view.getVisibility() != View.VISIBLE) return;

        // Starts at 1.25x around the centre and settles to 1.0 with strong overshoot; fillAfter
        // false leaves no lasting scale.
        Animation animation = new ScaleAnimation(1.25f, 1.0f, 1.25f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(overshootStrong);
        animation.setFillAfter(false);
        animation.setDuration(400);

        view.startAnimation(animation);
    }

    /**
     * Sets the image of an ImageView; with pulse set, the new icon pulses in. Other views are left
     * alone.
     */
    public static void setIcon(View view, int resId, boolean pulse) {
        if (!(view instanceof android.widget.ImageView)) return;

        ((android.widget.ImageView) view).setImageResource(resId);
        if (pulse) pulseView(view);
    }

    private static void scaleFrom(View view, float scaleFactor) {
        if (view.getVisibility() != View.VISIBLE) return;

        Animation animation = new ScaleAnimation(scaleFactor, 1.0f, scaleFactor, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(anticipateInterpolator);
        animation.setFillAfter(false);
        animation.setDuration(600);

        view.startAnimation(animation);
    }

    /**
     * The view's visibility is set before the fade starts, so a hide makes the view GONE at once.
     */
    public static void fadeVisibility(View view, boolean show, boolean fast) {
        // A show always runs, even on a visible view; a hide runs only if the view is visible.
        if (!show && view.getVisibility() != View.VISIBLE) return;

        int animDur = fast ? 100 : 150;

        Animation animation;
        if (show) {
            view.setVisibility(View.VISIBLE);
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            view.setVisibility(View.GONE);
            animation = new AlphaAnimation(1.0f, 0.0f);
        }

        animation.setDuration(animDur);
        animation.setInterpolator(linearInterpolator);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Property-animator version of fadeVisibility; the start alpha is set directly so the fade
     * always begins from 0 or 1.
     */
    private static void fadeViewProperty(View view, boolean show, boolean fast) {
        if (!show && view.getVisibility() != View.VISIBLE) return;

        int animDur = fast ? 125 : 150;

        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0.0f);
            view.animate().alpha(1.0f);
        } else {
            view.setVisibility(View.GONE);
            view.setAlpha(1.0f);
            view.animate().alpha(0.0f);
        }

        view.animate().setDuration(animDur);
        view.animate().setInterpolator(linearInterpolator);
        view.animate().start();
    }

    public static void animateVisibility(View view, boolean show, boolean fast) {
        if (PlatformFlags.hasPropertyAnimations) fadeViewProperty(view, show, fast);
        else fadeVisibility(view, show, fast);
    }

    /**
     * With onlyAnimateVisible set, a view that is not visible is left alone, and hiding makes it
     * INVISIBLE. Without that flag the view is always made VISIBLE.
     */
    public static void setScaleVisibility(View view, boolean show, boolean fast, boolean onlyAnimateVisible, boolean enhance) {
        if (onlyAnimateVisible && view.getVisibility() != View.VISIBLE) return;
        view.setVisibility(show || !onlyAnimateVisible ? View.VISIBLE : View.INVISIBLE);

        Animation anim = view.getAnimation();

        // Nothing to undo when hiding a view that has no attached animation.
        if (!show && anim == null) return;

        // Reuses an attached ScaleAnimation; otherwise attaches a new one that grows from 1.3x
        // (enhance) or 1.075x down to 1.0 but is not yet started.
        if (anim == null || !(anim instanceof ScaleAnimation)) {
            float scaleOffset = enhance ? 1.3f : 1.075f;
            anim = new ScaleAnimation(scaleOffset, 1.0f, scaleOffset, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(overshootMild);
            anim.setFillAfter(false);
            view.setAnimation(anim);
        }

        if (show) {
            // A show does not restart an animation that has already started.
            if (anim.hasStarted()) return;
            anim.setDuration(fast ? 225 : 700);
            anim.reset();
            anim.start();
        } else {
            // Hiding cancels and rewinds the animation so the next show replays it from the start.
            anim.setDuration(0);
            anim.cancel();
            anim.reset();
        }
    }

    public static void bounce(View view) {
        if (view.getVisibility() != View.VISIBLE) return;

        if (PlatformFlags.hasPropertyAnimations) scaleFromProperty(view, 1.5f);
        else scaleFrom(view, 1.5f);
    }

    // Picks the target angle so the view turns the short way (90 instead of 270 degrees).
    private static int normalizeRotation(int from, int to) {
        if (from == 360 || from == -360) from = 0;
        int fromTo = from - to;

        if (fromTo == 270) to = from + 90;
        else if (fromTo == -270) to = from - 90;

        to %= 360;

        // Keeps 270 to 0 as a 90 degree step forward instead of a 270 degree turn back.
        if (from == 270 && to == 0) to = 360;
        else if (from == -270 && to == 0) to = -360;

        return to;
    }

    private static void rotateAnimated(View view, int to, boolean smooth) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (viewRotations == null) viewRotations = new SparseIntArray();

        // An id with no entry reads as 0, so a first rotation starts from 0 degrees.
        int from = viewRotations.get(view.getId());
        // The raw target is stored before normalizing, so the next call starts from this angle.
        viewRotations.put(view.getId(), to);
        to = normalizeRotation(from, to);
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Zero duration jumps straight to the angle when nothing changes, animations are disabled
        // or smooth is false; fillAfter holds the angle.
        int duration = (from == to) || !AnimationSettings.isEnabled() || !smooth ? 0 : 250;

        animation.setInterpolator(linearInterpolator);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setRepeatCount(0);
        view.startAnimation(animation);
    }

    private static void rotateWithAnimator(View view, int to, boolean smooth) {
        // The current rotation is truncated to whole degrees.
        int from = (int) view.getRotation();
        if (view.getVisibility() != View.VISIBLE) {
            // Views that are not visible snap to the raw target without normalizing or animating.
            view.setRotation(to);
            return;
        }

        to = normalizeRotation(from, to);

        if (from != to) {
            int duration = !AnimationSettings.isEnabled() || !smooth ? 0 : 200;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
            objectAnimator.setDuration(duration);
            objectAnimator.setStartDelay(0);
            objectAnimator.start();
        }
    }

    private static void scaleFromProperty(View view, float from) {
        if (view.getVisibility() != View.VISIBLE) return;

        final int duration = 600;

        // Jumps to the start scale at once and then eases back to 1.0 over 600 ms.
        view.setScaleX(from);
        view.setScaleY(from);

        view.animate().setInterpolator(anticipateInterpolator).setDuration(duration).scaleX(1.0f).scaleY(1.0f);
    }

    public static void startBlink(View view) {
        if (view == null) return;

        view.setVisibility(View.VISIBLE);
        Animation animation = view.getAnimation();

        // An existing AlphaAnimation is reused with its own range; any other animation is
        // cancelled and replaced with a 0.25 to 0.8 fade.
        if (animation == null || !(animation instanceof AlphaAnimation)) {
            if (animation != null) animation.cancel();

            animation = new AlphaAnimation(0.25f, 0.8f);
            animation.setInterpolator(linearInterpolator);
            animation.setFillAfter(false);
            view.setAnimation(animation);
        }

        // Repeats forever in reverse, so each pass up or down takes 350 ms, until clearAnimation
        // stops it.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(350);
        animation.reset();
        animation.start();
    }

    public static void clearAnimation(View view) {
        if (view == null) return;

        try {
            if (viewRotations != null) {
                // A stored 0 is left in place, which reads the same as having no entry.
                if (viewRotations.get(view.getId(), 0) != 0) {
                    viewRotations.delete(view.getId());
                }
            }
            if (view.getAnimation() != null) {
                // fillAfter is turned off before detaching so the last frame does not stay
                // applied.
                view.getAnimation().setFillAfter(false);
                view.setAnimation(null);
            }
            if (view.getAnimation() != null) {
                view.getAnimation().reset();
                view.getAnimation().cancel();
            }
            view.clearAnimation();
            // Property animations are cancelled and alpha and scale go back to 1.0, undoing
            // fadeViewProperty and scaleFromProperty.
            if (PlatformFlags.hasPropertyAnimations) {
                view.animate().cancel();
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers can clear animations without handling
            // exceptions.
            Logger.logError("AnimationHelper", "clearAnimation", "Error clearing animation.", ex);
        }
    }

    public static void rotate(View view, int degreesDroid, boolean smooth) {
        // Does nothing when rotation is disabled in OrientationSettings.
        if (!OrientationSettings.isRotationEnabled()) return;
        if (PlatformFlags.hasPropertyAnimations) AnimationHelper.rotateWithAnimator(view, degreesDroid, smooth);
        else AnimationHelper.rotateAnimated(view, degreesDroid, smooth);
    }
}
