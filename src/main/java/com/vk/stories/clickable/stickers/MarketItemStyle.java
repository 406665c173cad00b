/*
 * Enum of color sets for a market item sticker; its single constant holds a start text color, an
 * end text color and a background color, each resolved from a theme attribute.
 */
package com.vk.stories.clickable.stickers;

import com.vk.core.ui.themes.ThemeColors;
import com.vk.im.R;

public enum MarketItemStyle {
    /**
     * The three colors are resolved once, when the enum class is initialized, and then stay fixed
     * for the life of the process.
     */
    WHITE(ThemeColors.resolveColor(R.attr.marketItemStartText), ThemeColors.resolveColor(R.attr.marketItemEndText), ThemeColors.resolveColor(R.attr.marketItemBackground));

    private final int startTextColor;
    private final int endTextColor;
    private final int backgroundColor;

    MarketItemStyle(int startTextColor, int endTextColor, int backgroundColor) {
        this.startTextColor = startTextColor;
        this.endTextColor = endTextColor;
        this.backgroundColor = backgroundColor;
    }

    public int getStartTextColor() {
        return startTextColor;
    }

    public int getEndTextColor() {
        return endTextColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
