/*
 * Describes a product-cell badge as a piece of text plus separate background and text colors.
 * BadgeText holds either plain text or a string resource id and turns it into a string when given
 * a Context. BadgeColor records one of three color sources, tagged by Type and kept in whichever
 * int fields that type uses. getColorSource turns the ATTR and COLOR kinds into an AnyColorSource
 * and returns null for COLOR_RES, so callers must read the light and dark resource ids themselves
 * in that case.
 */
package com.vk.catalog2.core.holders.shopping;

import android.content.Context;

import com.vk.ecomm.market.ui.utils.AnyColorSource;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProductCellBadge {

    public final static class BadgeText {

        public final String text;

        public final int textRes;

        /**
         * The text is empty, so resolve returns "" if the resource id is 0.
         */
        public BadgeText(int i) {
            this("", i);
        }

        public BadgeText(String str) {
            // A resource id of 0 makes resolve return this string unchanged.
            this(str, 0);
        }

        public BadgeText(String str, int i) {
            this.text = str;
            this.textRes = i;
        }

        public final String getText() {
            return this.text;
        }

        public final int getTextRes() {
            return this.textRes;
        }

        // A string resource, when set, takes precedence over the plain text
        public final String resolve(Context ctx) {
            int i = this.textRes;
            return i != 0 ? ctx.getString(i) : this.text;
        }
    }


    public final BadgeText text;

    public final BadgeColor backgroundColor;

    public final BadgeColor textColor;

    public ProductCellBadge(BadgeText text, BadgeColor backgroundColor, BadgeColor textColor) {
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public final BadgeColor getTextColor() {
        return this.textColor;
    }

    public final BadgeText getText() {
        return this.text;
    }

    public final BadgeColor getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Источник цвета бейджа: ссылка на attr, ссылка на ресурс цвета или явная пара цветов.
     */
    public final static class BadgeColor {


        public enum Type {
            ATTR,
            COLOR_RES,
            COLOR,
        }

        public static final class Factory {

            public Factory() {
            }

            public Factory(DefaultConstructorMarker marker) {
                this();
            }

            /**
             * Mask 14 is bits 2, 4 and 8, so the attr and both resource ids become 0 and only the
             * two colors are kept.
             */
            public final BadgeColor ofColors(int startColor, int endColor) {
                return new BadgeColor(Type.COLOR, 0, 0, 0, startColor, endColor, 14, null);
            }

            public final BadgeColor ofColorRes(int colorRes) {
                // Mask 50 is bits 2, 16 and 32, which zeroes the attr and both colors; the same
                // resource id fills both the light and the dark slot.
                return new BadgeColor(Type.COLOR_RES, 0, colorRes, colorRes, 0, 0, 50, null);
            }
        }

        public static final Factory FACTORY = new Factory(null);

        public final int attrRes;

        public final int darkColorRes;

        public final int firstColor;

        public final int lightColorRes;

        public final int secondColor;

        public final Type type;

        public BadgeColor(Type type, int i, int i2, int i3, int i4, int i5) {
            this.type = type;
            this.attrRes = i;
            this.lightColorRes = i2;
            this.darkColorRes = i3;
            this.firstColor = i4;
            this.secondColor = i5;
        }

        /**
         * Each mask bit replaces one int argument with 0: 2 for the attr, 4 for light, 8 for dark,
         * 16 for the first color and 32 for the second; type is always kept.
         */
        public BadgeColor(Type type, int i, int i2, int i3, int i4, int i5, int i6, DefaultConstructorMarker defaultConstructorMarker) {
            this(type, (i6 & 2) != 0 ? 0 : i, (i6 & 4) != 0 ? 0 : i2, (i6 & 8) != 0 ? 0 : i3, (i6 & 16) != 0 ? 0 : i4, (i6 & 32) != 0 ? 0 : i5);
        }

        public final int getAttrRes() {
            return this.attrRes;
        }

        public final int getSecondColor() {
            return this.secondColor;
        }

        public final int getFirstColor() {
            return this.firstColor;
        }

        public final int getDarkColorRes() {
            return this.darkColorRes;
        }

        public final int getLightColorRes() {
            return this.lightColorRes;
        }

        public final Type getType() {
            return this.type;
        }

        // COLOR_RES has no direct color source
        public final AnyColorSource getColorSource() {

            // The ids of the fields that do not belong to the current type are expected to be 0
            // here and are not read.
            switch (this.type) {
                case ATTR:
                    return AnyColorSource.Companion.ofAttr(this.attrRes);
                case COLOR:
                    return AnyColorSource.Companion.ofColors(this.firstColor, this.secondColor);
                default:
                    return null;
            }

        }
    }
}
