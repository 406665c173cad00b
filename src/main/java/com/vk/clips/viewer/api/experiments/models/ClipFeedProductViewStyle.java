/*
 * Holds four optional style choices for a product view: a background and a shop button style, each
 * for the affiliate and the default case. The Companion factory parses them from integer JSON
 * codes, mapping each code to an enum constant or to null. Equality, hashing and printing use all
 * four fields.
 */
package com.vk.clips.viewer.api.experiments.models;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClipFeedProductViewStyle {
    /**
     * Shared factory instance used to parse JSON into a style.
     */
    public static final Factory Companion = new Factory(null);
    /**
     * Any of the four fields may be null when its JSON key is missing or holds an unknown code.
     */
    public final BackgroundType backgroundAffiliateType;
    public final BackgroundType backgroundDefaultType;
    public final ShopButtonType shopButtonAffiliateType;
    public final ShopButtonType shopButtonDefaultType;

    public enum BackgroundType {
        BLUE,
        WHITE;

        /**
         * Builds a new array in declared order on every call, so a caller may change it without
         * affecting others.
         */
        public static final BackgroundType[] getAll() {
            return new BackgroundType[]{BLUE, WHITE};
        }
    }

    public enum ShopButtonType {
        SOLID,
        OUTLINE;

        public static final ShopButtonType[] getAll() {
            return new ShopButtonType[]{SOLID, OUTLINE};
        }
    }

    /**
     * Argument order differs from field order: affiliate background, affiliate button, default
     * background, default button.
     */
    public ClipFeedProductViewStyle(BackgroundType backgroundType, ShopButtonType shopButtonType, BackgroundType backgroundType2, ShopButtonType shopButtonType2) {
        this.backgroundAffiliateType = backgroundType;
        this.shopButtonAffiliateType = shopButtonType;
        this.backgroundDefaultType = backgroundType2;
        this.shopButtonDefaultType = shopButtonType2;
    }

    public final BackgroundType getBackgroundAffiliateType() {
        return this.backgroundAffiliateType;
    }

    public final ShopButtonType getShopButtonAffiliateType() {
        return this.shopButtonAffiliateType;
    }

    public final BackgroundType getBackgroundDefaultType() {
        return this.backgroundDefaultType;
    }

    public final ShopButtonType getShopButtonDefaultType() {
        return this.shopButtonDefaultType;
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ClipFeedProductViewStyle fromJson(JSONObject json) {
            BackgroundType backgroundType;
            ShopButtonType shopButtonType;
            BackgroundType backgroundType2;
            // optInt yields -1 for a missing key, and only 0 and 1 map to a constant; anything
            // else gives null. For example, {"background_affiliate": 1} gives WHITE, while a
            // missing key or 2 gives null.
            int backgroundAffiliateTypeVal = json.optInt("background_affiliate", -1);
            if (backgroundAffiliateTypeVal == 0) {
                backgroundType = BackgroundType.BLUE;
            } else if (backgroundAffiliateTypeVal != 1) {
                backgroundType = null;
            } else {
                backgroundType = BackgroundType.WHITE;
            }
            // Button codes follow the same rule: 0 is SOLID, 1 is OUTLINE, any other value is
            // null.
            int shopButtonAffiliateTypeVal = json.optInt("shop_button_affiliate", -1);
            if (shopButtonAffiliateTypeVal == 0) {
                shopButtonType = ShopButtonType.SOLID;
            } else if (shopButtonAffiliateTypeVal != 1) {
                shopButtonType = null;
            } else {
                shopButtonType = ShopButtonType.OUTLINE;
            }
            int backgroundDefaultTypeVal = json.optInt("background_default", -1);
            if (backgroundDefaultTypeVal == 0) {
                backgroundType2 = BackgroundType.BLUE;
            } else if (backgroundDefaultTypeVal != 1) {
                backgroundType2 = null;
            } else {
                backgroundType2 = BackgroundType.WHITE;
            }
            int shopButtonDefaultTypeVal = json.optInt("shop_button_default", -1);
            // The last field is mapped inline with the same 0/1 rule before the constructor call.
            return new ClipFeedProductViewStyle(backgroundType, shopButtonType, backgroundType2, shopButtonDefaultTypeVal == 0 ? ShopButtonType.SOLID : shopButtonDefaultTypeVal != 1 ? null : ShopButtonType.OUTLINE);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipFeedProductViewStyle)) {
            return false;
        }
        ClipFeedProductViewStyle clipFeedProductViewStyle = (ClipFeedProductViewStyle) other;
        // Enum constants are singletons, so comparing references is enough, and two nulls count as
        // equal.
        if (this.backgroundAffiliateType != clipFeedProductViewStyle.backgroundAffiliateType) {
            return false;
        }
        if (this.shopButtonAffiliateType != clipFeedProductViewStyle.shopButtonAffiliateType) {
            return false;
        }
        if (this.backgroundDefaultType != clipFeedProductViewStyle.backgroundDefaultType) {
            return false;
        }
        return this.shopButtonDefaultType == clipFeedProductViewStyle.shopButtonDefaultType;
    }

    @Override
    public int hashCode() {
        // Combines the four fields with the usual factor of 31, hashing null as 0, so values that
        // are equal give the same hash.
        return ((((((this.backgroundAffiliateType == null ? 0 : this.backgroundAffiliateType.hashCode()) * 31) + (this.shopButtonAffiliateType == null ? 0 : this.shopButtonAffiliateType.hashCode())) * 31) + (this.backgroundDefaultType == null ? 0 : this.backgroundDefaultType.hashCode())) * 31) + (this.shopButtonDefaultType != null ? this.shopButtonDefaultType.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ClipFeedProductViewStyle(backgroundAffiliateType=" + this.backgroundAffiliateType + ", shopButtonAffiliateType=" + this.shopButtonAffiliateType + ", backgroundDefaultType=" + this.backgroundDefaultType + ", shopButtonDefaultType=" + this.shopButtonDefaultType + ")";
    }
}
