/*
 * Sets up a FrescoImageView for snippet images in three variants. Every method sets center-crop
 * scaling, turns off image downscaling and draws a 0.5 dp border in SnippetHolder's border color.
 * applyPlaceholder uses a themed icon tinted with the placeholder icon color, picking the playing
 * icon when isPlaying is true. applyPlainPlaceholder uses a flat placeholder background color.
 * applyRoundedCorners uses the same flat color and also rounds one side of the image with an 8 dp
 * radius.
 */
package com.vk.newsfeed.common.helpers;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.vk.core.ui.themes.ThemeHelper;
import com.vk.core.util.Screen;
import com.vk.core.util.measure.ScaleType;
import com.vk.newsfeed.FrescoImageView;
import com.vk.newsfeed.common.recycler.holders.attachments.SnippetHolder;

import xsna.Attrs;
import xsna.ContextUtils;
import xsna.DrawableUtils;
import xsna.Drawables;

public final class SnippetImageAppearanceHelper {

    public enum RoundSide {

        TOP,

        LEFT;

        public static final RoundSide[] all() {
            return new RoundSide[]{TOP, LEFT};
        }

    }

    public final void applyPlaceholder(FrescoImageView view, boolean isPlaying) {
        view.setScaleType(ScaleType.CENTER_CROP);
        Drawable main = ThemeHelper.getDrawable(isPlaying ? Drawables.ic_placeholder_playing : Drawables.ic_placeholder);
        // If the theme returns no drawable, the placeholder is set to null rather than left as it
        // was.
        view.setPlaceholder(main != null ? DrawableUtils.tint(main, ContextUtils.getAttrColor(view.getContext(), Attrs.placeholder_icon_tint), null, 2, null) : null);
        view.setWithImageDownscale(false);
        view.setBorder(SnippetHolder.Companion.getBorderColor(), Screen.dpToPx(0.5f));
    }

    public final void applyPlainPlaceholder(FrescoImageView view) {
        view.setScaleType(ScaleType.CENTER_CROP);
        view.setPlaceholder(new ColorDrawable(ThemeHelper.resolveColor(Attrs.placeholder_background)));
        view.setWithImageDownscale(false);
        view.setBorder(SnippetHolder.Companion.getBorderColor(), Screen.dpToPx(0.5f));
    }

    public final void applyRoundedCorners(FrescoImageView view, RoundSide side) {
        view.setBorder(SnippetHolder.Companion.getBorderColor(), Screen.dpToPx(0.5f));
        // Screen.dp converts 8 dp to pixels. TOP passes that radius to the first two of the four
        // corner arguments, LEFT to the first and third, and every other corner gets 0.
        int corner = Screen.dp(8);
        switch (side) {
            case TOP:
                view.setCornerRadius(corner, corner, 0, 0);
                break;
            case LEFT:
                view.setCornerRadius(corner, 0, corner, 0);
                break;
            // Only two constants exist, so this branch is never taken and corners would keep their
            // earlier values.
            default:
                break;
        }
        view.setScaleType(ScaleType.CENTER_CROP);
        view.setPlaceholder(new ColorDrawable(ThemeHelper.resolveColor(Attrs.placeholder_background)));
        view.setWithImageDownscale(false);
    }

}
