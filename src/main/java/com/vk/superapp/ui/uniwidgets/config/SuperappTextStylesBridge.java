/*
 * Declares the text styles that a bridge implementation must supply to the uniwidgets UI, from
 * headline to button. Each style is a TextStyle value holding a size, line height, letter spacing,
 * a default FontWeight and a factory that builds a Typeface from a Context and a FontWeight.
 * FontWeight maps each of its constants to the design bridge's FontFamily constant of the same
 * name, which is how a weight picked here reaches the font layer.
 */
package com.vk.superapp.ui.uniwidgets.config;

import android.content.Context;
import android.graphics.Typeface;

import com.vk.superapp.bridges.SuperappUiDesignBridge;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;
import xsna.StateFactory;

/**
 * Provides the text styles used by the uniwidgets UI.
 */
public interface SuperappTextStylesBridge {

    /**
     * Each accessor returns a complete TextStyle, so callers read the metrics and the font factory
     * from the result instead of from the bridge.
     */
    TextStyle headline();
    TextStyle title();
    TextStyle subtitle();
    TextStyle body();
    TextStyle caption();
    TextStyle footnote();
    TextStyle overline();
    TextStyle label();
    TextStyle button();

    /**
     * Typography metrics of a text style, with its default weight and font provider.
     */
    final class TextStyle {
        public final float size;
        public final float lineHeight;
        public final float letterSpacing;
        public final FontWeight defaultWeight;
        /**
         * The Typeface is not stored; it is produced on demand by this factory from a Context and
         * a FontWeight, usually defaultWeight.
         */
        public final StateFactory<Context, FontWeight, Typeface> fontProvider;

        public TextStyle(
            float size,
            float lineHeight,
            float letterSpacing,
            FontWeight defaultWeight,
            StateFactory<? super Context, ? super FontWeight, ? extends Typeface> fontProvider
        ) {
            this.size = size;
            this.lineHeight = lineHeight;
            this.letterSpacing = letterSpacing;
            this.defaultWeight = defaultWeight;
            // The parameter accepts wider wildcard types, so it is cast to the exact declared type
            // of the field; the cast is unchecked because of erasure.
            this.fontProvider = (StateFactory<Context, FontWeight, Typeface>) fontProvider;
        }

        public final float getSize() {
            return size;
        }

        public final float getLineHeight() {
            return lineHeight;
        }

        public final float getLetterSpacing() {
            return letterSpacing;
        }

        public final FontWeight getDefaultWeight() {
            return defaultWeight;
        }

        public final StateFactory<Context, FontWeight, Typeface> getFontProvider() {
            return fontProvider;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof TextStyle)) return false;
            TextStyle that = (TextStyle) other;
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike
            // the == operator.
            if (Float.compare(size, that.size) != 0) return false;
            if (Float.compare(lineHeight, that.lineHeight) != 0) return false;
            if (Float.compare(letterSpacing, that.letterSpacing) != 0) return false;
            if (defaultWeight != that.defaultWeight) return false;
            return Intrinsics.areEqual(fontProvider, that.fontProvider);
        }

        @Override
        public int hashCode() {
            int result = Float.hashCode(size);
            result = 31 * result + Float.hashCode(lineHeight);
            result = 31 * result + Float.hashCode(letterSpacing);
            result = 31 * result + defaultWeight.hashCode();
            // Built from the same five fields that equals compares, with the usual multiplier of
            // 31, so equal styles hash alike.
            result = 31 * result + fontProvider.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "TextStyle(size=" + size + ", lineHeight=" + lineHeight + ", letterSpacing=" + letterSpacing + ", defaultWeight=" + defaultWeight + ", fontProvider=" + fontProvider + ')';
        }
    }

    enum FontWeight {
        LIGHT,
        REGULAR,
        MEDIUM,
        BOLD;

        public final SuperappUiDesignBridge.FontFamily toFontFamily() {
            // Each of the four constants has its own case, so with these values the default branch
            // that throws is not reached.
            switch (this) {
                case LIGHT:
                    return SuperappUiDesignBridge.FontFamily.LIGHT;
                case REGULAR:
                    return SuperappUiDesignBridge.FontFamily.REGULAR;
                case MEDIUM:
                    return SuperappUiDesignBridge.FontFamily.MEDIUM;
                case BOLD:
                    return SuperappUiDesignBridge.FontFamily.BOLD;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
