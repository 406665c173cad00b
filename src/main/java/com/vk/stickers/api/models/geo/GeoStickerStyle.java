/*
 * Defines four geo sticker color schemes, each with a style name, integer colors for text and
 * background, and a border flag. The companion picks one of them at random through values().
 */
package com.vk.stickers.api.models.geo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.RandomKt;

public enum GeoStickerStyle {
    BLUE("blue", -1, -13804883, true),
    GREEN("green", -1, -16347021, true),
    WHITE("white", -16777216, -1, false),
    TRANSPARENT_WHITE("transparent", -1, 1728053247, false);
    
    public static final Companion Companion = new Companion(null);
    private final int backgroundColor;
    private final int borderColor;
    private final boolean drawBorder;
    private final int iconColor;
    private final String styleName;
    private final int textColor;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Kotlin emits this overload, which the static Companion field initializer calls with
         * null. It only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Picks a style using a random generator seeded with the current time.
        public final GeoStickerStyle random() {
            // nextInt(length) returns an index from 0 to length-1, so it always fits values().
            // Calls made within the same millisecond get the same seed and so the same style.
            return GeoStickerStyle.values()[RandomKt.Random(System.currentTimeMillis()).nextInt(GeoStickerStyle.values().length)];
        }
    }

    /**
     * The first int is stored as the text, border and icon color alike, so these three getters
     * always return the same value for any one style.
     */
    GeoStickerStyle(String str, int i, int i2, boolean z) {
        this.styleName = str;
        this.textColor = i;
        this.backgroundColor = i2;
        this.drawBorder = z;
        this.borderColor = i;
        this.iconColor = i;
    }

    /**
     * Returns a new array on each call, holding the same constants in the same order as values().
     */
    public static final GeoStickerStyle[] getAll() {
        return new GeoStickerStyle[]{BLUE, GREEN, WHITE, TRANSPARENT_WHITE};
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getBorderColor() {
        return this.borderColor;
    }

    public final boolean getDrawBorder() {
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
}
