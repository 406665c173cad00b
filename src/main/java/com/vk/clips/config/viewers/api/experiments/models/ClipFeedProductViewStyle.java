/*
 * Holds four style choices for a product view in the clip feed: a background type and a
 * shop-button type for the affiliate case, and the same pair for the default case.
 * Companion.fromJson reads each choice from a JSON object as an integer code and maps it to an
 * enum constant. A key that is absent or holds any other number leaves its field null, so every
 * field and getter can return null. Instances are immutable values, compared and hashed field by
 * field.
 */
package com.vk.clips.config.viewers.api.experiments.models;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClipFeedProductViewStyle {
    public static final Companion Companion = new Companion(null);
    public final BackgroundType backgroundAffiliateType;
    public final ShopButtonType shopButtonAffiliateType;
    public final BackgroundType backgroundDefaultType;
    public final ShopButtonType shopButtonDefaultType;

    /**
     * fromJson hard-codes code 0 to BLUE and 1 to WHITE, which matches the declaration order here;
     * reordering these constants does not change that mapping.
     */
    public enum BackgroundType {
        BLUE,
        WHITE;

        /**
         * Builds a new array on each call, in declaration order, so a caller that changes it does
         * not affect other callers.
         */
        public static final BackgroundType[] allValues() {
            return new BackgroundType[]{BLUE, WHITE};
        }
    }

    /**
     * fromJson maps code 0 to SOLID and 1 to OUTLINE by name, not by ordinal.
     */
    public enum ShopButtonType {
        SOLID,
        OUTLINE;

        public static final ShopButtonType[] allValues() {
            return new ShopButtonType[]{SOLID, OUTLINE};
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * optInt returns -1 for a missing key, so a missing key ends up null just like an unknown
         * code; the JSON object itself is dereferenced and must not be null. Example:
         * {"background_affiliate": 1, "shop_button_default": 0} gives backgroundAffiliateType
         * WHITE and shopButtonDefaultType SOLID, and leaves the other two null.
         */
        public final ClipFeedProductViewStyle fromJson(JSONObject jsonObject) {
            // 0 selects the first constant, 1 the second, anything else leaves the value null
            int equals = jsonObject.optInt("background_affiliate", -1);
            BackgroundType backgroundType = equals != 0 ? equals != 1 ? null : BackgroundType.WHITE : BackgroundType.BLUE;
            // Starts as null so the shop_button_default branches below only assign on codes 0 and
            // 1; any other code keeps this null.
            ShopButtonType shopButtonType = null;
            equals = jsonObject.optInt("shop_button_affiliate", -1);
            ShopButtonType shopButtonType2 = equals != 0 ? equals != 1 ? null : ShopButtonType.OUTLINE : ShopButtonType.SOLID;
            equals = jsonObject.optInt("background_default", -1);
            BackgroundType backgroundType2 = equals != 0 ? equals != 1 ? null : BackgroundType.WHITE : BackgroundType.BLUE;
            equals = jsonObject.optInt("shop_button_default", -1);
            if (equals != 0) {
                if (equals == 1) {
                    shopButtonType = ShopButtonType.OUTLINE;
                }
            } else {
                shopButtonType = ShopButtonType.SOLID;
            }
            // The argument order must match the constructor: affiliate background, affiliate
            // button, default background, default button.
            return new ClipFeedProductViewStyle(backgroundType, shopButtonType2, backgroundType2, shopButtonType);
        }
    }

    public ClipFeedProductViewStyle(BackgroundType backgroundAffiliateType, ShopButtonType shopButtonAffiliateType, BackgroundType backgroundDefaultType, ShopButtonType shopButtonDefaultType) {
        this.backgroundAffiliateType = backgroundAffiliateType;
        this.shopButtonAffiliateType = shopButtonAffiliateType;
        this.backgroundDefaultType = backgroundDefaultType;
        this.shopButtonDefaultType = shopButtonDefaultType;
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

    /**
     * Each null field contributes 0, so an instance with all four fields null hashes to 0.
     * Otherwise the fields are folded in field order with a multiplier of 31, which agrees with
     * equals.
     */
    public int hashCode() {
        BackgroundType backgroundType = this.backgroundAffiliateType;
        int hashCode;
        if (backgroundType == null) {
            hashCode = 0;
        } else {
            hashCode = backgroundType.hashCode();
        }
        int i = hashCode * 31;
        ShopButtonType shopButtonType = this.shopButtonAffiliateType;
        if (shopButtonType == null) {
            hashCode = 0;
        } else {
            hashCode = shopButtonType.hashCode();
        }
        i = (i + hashCode) * 31;
        backgroundType = this.backgroundDefaultType;
        if (backgroundType == null) {
            hashCode = 0;
        } else {
            hashCode = backgroundType.hashCode();
        }
        i = (i + hashCode) * 31;
        ShopButtonType shopButtonType2 = this.shopButtonDefaultType;
        return i + (shopButtonType2 != null ? shopButtonType2.hashCode() : 0);
    }

    public String toString() {
        return "ClipFeedProductViewStyle(backgroundAffiliateType=" + this.backgroundAffiliateType + ", shopButtonAffiliateType=" + this.shopButtonAffiliateType + ", backgroundDefaultType=" + this.backgroundDefaultType + ", shopButtonDefaultType=" + this.shopButtonDefaultType + ")";
    }

    /**
     * The enum fields are compared by reference, which also counts two nulls as equal.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ClipFeedProductViewStyle)) {
            return false;
        }
        ClipFeedProductViewStyle clipFeedProductViewStyle = (ClipFeedProductViewStyle) object;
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
}
