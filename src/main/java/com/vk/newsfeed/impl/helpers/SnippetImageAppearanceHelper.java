/*
 * Gives snippet images a shared look: center-crop scaling, a themed placeholder, no image
 * downscaling, and a half-dp border in the current border color. The three apply methods differ in
 * their placeholder and in corner rounding, and RoundSide picks which corners applyRounded curves.
 * applyDefaultStyle and applyImage never touch the corner radius, so rounding set earlier by
 * applyRounded stays on the view.
 */
package com.vk.newsfeed.impl.helpers;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.vk.core.util.Screen;
import com.vk.core.util.measure.ScaleType;
import com.vk.newsfeed.FrescoImageView;

import xsna.BorderColor;
import xsna.ContextThemeUtils;
import xsna.DrawableUtils;
import xsna.NewsfeedDrawables;
import xsna.ThemeAttrs;
import xsna.ThemeHelper;

public final class SnippetImageAppearanceHelper {

    public enum RoundSide {
        TOP,
        LEFT;

        RoundSide() {
        }

        public static final RoundSide[] all() {
            return new RoundSide[]{TOP, LEFT};
        }
    }

    public final void applyDefaultStyle(FrescoImageView frescoImageView) {
        frescoImageView.setScaleType(ScaleType.CENTER_CROP);
        // A flat color placeholder, resolved from the theme attribute at the time of the call.
        frescoImageView.setPlaceholder(new ColorDrawable(ThemeHelper.resolveColor(ThemeAttrs.placeholderBackground)));
        frescoImageView.setWithImageDownscale(false);
        frescoImageView.setBorder(BorderColor.Companion.get(), Screen.dpToPxFloat(0.5f));
    }

    public final void applyImage(FrescoImageView frescoImageView, boolean altPlaceholder) {
        frescoImageView.setScaleType(ScaleType.CENTER_CROP);
        Drawable drawableE0 = ThemeHelper.getDrawable(altPlaceholder ? NewsfeedDrawables.snippetPlaceholderAlt : NewsfeedDrawables.snippetPlaceholder);
        // If the placeholder drawable cannot be resolved, the placeholder is set to null rather
        // than left as it was. Otherwise it is tinted with the placeholder icon color from the
        // view's own context.
        frescoImageView.setPlaceholder(drawableE0 != null ? DrawableUtils.tint(drawableE0, ContextThemeUtils.resolveColor(frescoImageView.getContext(), ThemeAttrs.placeholderIcon), null, 2, null) : null);
        frescoImageView.setWithImageDownscale(false);
        frescoImageView.setBorder(BorderColor.Companion.get(), Screen.dpToPxFloat(0.5f));
    }

    public final void applyRounded(FrescoImageView frescoImageView, RoundSide roundSide) {
        frescoImageView.setBorder(BorderColor.Companion.get(), Screen.dpToPxFloat(0.5f));
        // 8 dp is converted to pixels. TOP puts the radius in the first two setCornerRadius slots
        // and LEFT in the first and third; the remaining slots get 0.
        int radius = Screen.dpToPx(8);
        switch (roundSide) {
            case TOP:
                frescoImageView.setCornerRadius(radius, radius, 0, 0);
                break;
            case LEFT:
                frescoImageView.setCornerRadius(radius, 0, radius, 0);
                break;
            // No constant reaches this branch, and a null roundSide throws at the switch before
            // getting here.
            default:
                break;
        }
        frescoImageView.setScaleType(ScaleType.CENTER_CROP);
        frescoImageView.setPlaceholder(new ColorDrawable(ThemeHelper.resolveColor(ThemeAttrs.placeholderBackground)));
        frescoImageView.setWithImageDownscale(false);
    }
}
