/*
 * Defines four color sets for geo stickers, each giving a name, a text color, a background color
 * and whether a border is drawn, and can pick one at random.
 */
package com.vk.stories.clickable.models.geo;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.random.RandomKt;

public enum GeoStickerStyle {
    /**
     * The arguments are the style name, text color, background color and border flag; only BLUE
     * and GREEN draw a border.
     */
    BLUE("blue", -1, -13804883, true),
    GREEN("green", -1, -16347021, true),
    WHITE("white", -16777216, -1, false),
    TRANSPARENT_WHITE("transparent", -1, 1728053247, false);

    public static final Companion Companion = new Companion(null);

    private final String styleName;
    private final int textColor;
    private final int backgroundColor;
    private final boolean drawBorder;

    private final int borderColor;
    private final int iconColor;

    GeoStickerStyle(String str, int textColor, int backgroundColor, boolean drawBorder) {
        this.styleName = str;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.drawBorder = drawBorder;

        // Border and icon always share the text color.
        this.borderColor = textColor;
        this.iconColor = textColor;
    }

    public static final GeoStickerStyle[] allStyles() {
        // Returns a fresh array in declaration order on each call.
        return new GeoStickerStyle[]{BLUE, GREEN, WHITE, TRANSPARENT_WHITE};
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final boolean isDrawBorder() {
        return this.drawBorder;
    }

    public final int getIconColor() {
        return this.iconColor;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    final public static class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final GeoStickerStyle randomStyle() {
            // Seeds a new generator with the current time on each call and picks an index from 0
            // to 3, so calls within the same millisecond get the same style.
            return GeoStickerStyle.values()[RandomKt.Random(System.currentTimeMillis()).nextInt(GeoStickerStyle.values().length)];
        }
    }
}
