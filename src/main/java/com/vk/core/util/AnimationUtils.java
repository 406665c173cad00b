package com.vk.core.util;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Small helpers of the app's animations: values between two ends by progress, and the standard
 * interpolator.
 */
public final class AnimationUtils {

    public static final Interpolator STANDARD_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator();

    private AnimationUtils() {
    }

    /** The value between from (progress 0) and to (progress 1). */
    public static float lerp(float progress, float from, float to) {
        return from + (to - from) * progress;
    }

    public static int lerp(float progress, int from, int to) {
        return Math.round(from + (to - from) * progress);
    }

    /** The color between from (progress 0) and to (progress 1), channel by channel with alpha. */
    public static int blendColors(float progress, int from, int to) {
        return (Integer) new ArgbEvaluator().evaluate(progress, from, to);
    }

    /** Gives the animator the standard interpolator; returns it, of its own type, for chaining. */
    public static <T extends Animator> T withDefaultInterpolator(T animator) {
        animator.setInterpolator(STANDARD_INTERPOLATOR);
        return animator;
    }

    /** Gives the animator the standard interpolator; returns it for chaining. */
    public static Animator prepare(Animator animator) {
        animator.setInterpolator(STANDARD_INTERPOLATOR);
        return animator;
    }

    /** Makes the views visible and opaque. */
    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
        }
    }
}
