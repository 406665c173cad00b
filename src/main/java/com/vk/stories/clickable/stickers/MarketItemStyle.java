package com.vk.stories.clickable.stickers;

import xsna.ColorAttrs;
import xsna.ThemeColors;

public enum MarketItemStyle {
    /**
     * Colors are read from ThemeColors once, when the enum class initializes, so a later theme
     * change does not update these stored values.
     */
    WHITE(ThemeColors.getColor(ColorAttrs.marketItemStartText), ThemeColors.getColor(ColorAttrs.marketItemEndText), ThemeColors.getColor(ColorAttrs.marketItemBackground));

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
