/*
 * Builds a mirrored linear gradient shader from a gradient drawable resource, using a width,
 * height and stroke width fixed at construction. createGradient loads the drawable and checks that
 * it is a GradientDrawable with at least one color. It then spreads the colors at equal positions
 * and insets the start by the stroke width. Any failure raises the checked
 * GradientLoadingException, which is rethrown unchecked so callers see it without a throws clause.
 */
package com.vk.avatar.core;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import xsna.DrawableResources;

public final class GradientLoader {
    public final float height;
    public final float strokeWidth;
    public final float width;

    public static final class GradientLoadingException extends Exception {
        public GradientLoadingException(String str) {
            super(str);
        }
    }

    public GradientLoader(float width, float height, float strokeWidth) {
        this.width = width;
        this.height = height;
        this.strokeWidth = strokeWidth;
    }

    public final LinearGradient createGradient(Context context, int drawableRes, int ignored) {
        try {
            Drawable drawable = DrawableResources.getDrawable(context, drawableRes);
            if (!(drawable instanceof GradientDrawable)) {
                // The message names the drawable's class, or null when the resource yields no
                // drawable.
                throw new GradientLoadingException("Invalid gradient drawable type: " + (drawable != null ? drawable.getClass() : null));
            }
            int[] colors = ((GradientDrawable) drawable).getColors();
            if (colors == null) {
                throw new GradientLoadingException("Invalid gradient drawable: empty gradient!");
            }
            if (colors.length == 0) {
                throw new GradientLoadingException("Invalid gradient drawable: empty gradient!");
            }
            // Positions run evenly from 0 to 1: three colors give a step of 0.5 and positions 0,
            // 0.5, 1. With one color the step is infinite, but only position 0 is ever stored.
            float step = 1.0f / (colors.length - 1);
            float[] positions = new float[colors.length];
            float position = 0.0f;
            for (int i = 0; i < colors.length; i++) {
                positions[i] = position;
                position += step;
            }
            float inset = this.strokeWidth;
            // The end point subtracts twice the stroke: width 100, height 80 and stroke 4 give a
            // line from (4,4) to (92,72), and MIRROR reflects the colors past either end.
            return new LinearGradient(inset, inset, this.width - (inset * 2), this.height - (2 * inset), colors, positions, Shader.TileMode.MIRROR);
        } catch (GradientLoadingException e) {
            // Writing throw here tells the compiler this path ends; sneakyThrow itself never
            // returns normally.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it in the method signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
