/*
 * Holds the text, width, colors and style of a question sticker in a story. Companion.createColors
 * turns one accent color and a style into six ViewColors values. For IMPRESSIVE it gives the
 * accent to the background, otherwise to the button, and swaps the light and on-accent text colors
 * to match. The outer constructor reads the accent back out of those colors. Static defaults are
 * built once when the class loads, from colors resolved through ResourceUtils. Style maps to
 * string values, and NONE and LIGHT share one.
 */
package com.vk.stories.clickable.models.question;

import resources.ResourceUtils;

import com.vk.im.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final public class StoryQuestionInfo {

    /**
     * A mutable set of six colors: the setters and copyFrom change it in place, while copy and
     * copyWithDefaults return new instances.
     */
    final public static class ViewColors {

        public int backgroundColor;
        public int buttonColor;
        public int questionHintColor;
        public int questionTextColor;
        public int buttonHintColor;
        public int buttonTextColor;

        public ViewColors(int backgroundColor, int buttonColor, int questionHintColor,
                          int questionTextColor, int buttonHintColor, int buttonTextColor) {
            this.backgroundColor = backgroundColor;
            this.buttonColor = buttonColor;
            this.questionHintColor = questionHintColor;
            this.questionTextColor = questionTextColor;
            this.buttonHintColor = buttonHintColor;
            this.buttonTextColor = buttonTextColor;
        }

        // Each set bit of mask keeps the current value of the matching field.
        public static ViewColors copyWithDefaults(ViewColors viewColors, int backgroundColor, int buttonColor, int questionHintColor, int questionTextColor, int buttonHintColor, int buttonTextColor, int mask, Object o) {
            // The bits map in order to 1 background, 2 button, 4 question hint, 8 question text,
            // 0x10 button hint and 0x20 button text. Mask 3 keeps the current background and
            // button colors and takes the other four from the arguments.
            return viewColors.copy((mask & 1) != 0 ? viewColors.backgroundColor : backgroundColor, (mask & 2) != 0 ? viewColors.buttonColor : buttonColor, (mask & 4) != 0 ? viewColors.questionHintColor : questionHintColor, (mask & 8) != 0 ? viewColors.questionTextColor : questionTextColor, (mask & 0x10) != 0 ? viewColors.buttonHintColor : buttonHintColor, (mask & 0x20) != 0 ? viewColors.buttonTextColor : buttonTextColor);
        }

        public final ViewColors copy(int i, int i2, int i3, int i4, int i5, int i6) {
            // The arguments follow the constructor's order, and the source object is left
            // unchanged.
            return new ViewColors(i, i2, i3, i4, i5, i6);
        }

        public final int getBackgroundColor() {
            return this.backgroundColor;
        }

        public final int getButtonColor() {
            return this.buttonColor;
        }

        public final int getButtonHintColor() {
            return this.buttonHintColor;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ViewColors)) {
                return false;
            }
            ViewColors viewColors = (ViewColors) obj;
            if (this.backgroundColor != viewColors.backgroundColor) {
                return false;
            }
            if (this.buttonColor != viewColors.buttonColor) {
                return false;
            }
            if (this.questionHintColor != viewColors.questionHintColor) {
                return false;
            }
            if (this.questionTextColor != viewColors.questionTextColor) {
                return false;
            }
            if (this.buttonHintColor != viewColors.buttonHintColor) {
                return false;
            }
            return this.buttonTextColor == viewColors.buttonTextColor;
        }

        public final int getButtonTextColor() {
            return this.buttonTextColor;
        }

        public final int getQuestionHintColor() {
            return this.questionHintColor;
        }

        public final int getQuestionTextColor() {
            return this.questionTextColor;
        }

        public int hashCode() {
            // Hashes all six fields with the multiplier 31; int overflow wraps, so the result is
            // still deterministic.
            return (((((((((this.backgroundColor * 31) + this.buttonColor) * 31) + this.questionHintColor) * 31) + this.questionTextColor) * 31) + this.buttonHintColor) * 31) + this.buttonTextColor;
        }

        public final void setBackgroundColor(int i) {
            this.backgroundColor = i;
        }

        public final void setButtonColor(int i) {
            this.buttonColor = i;
        }

        public final void setButtonHintColor(int i) {
            this.buttonHintColor = i;
        }

        public final void setButtonTextColor(int i) {
            this.buttonTextColor = i;
        }

        public final void copyFrom(ViewColors other) {
            // Copies every field, so afterwards this instance equals other while remaining a
            // separate object.
            this.backgroundColor = other.backgroundColor;
            this.buttonColor = other.buttonColor;
            this.questionHintColor = other.questionHintColor;
            this.questionTextColor = other.questionTextColor;
            this.buttonHintColor = other.buttonHintColor;
            this.buttonTextColor = other.buttonTextColor;
        }

        public final void setQuestionHintColor(int i) {
            this.questionHintColor = i;
        }

        public final void setQuestionTextColor(int i) {
            this.questionTextColor = i;
        }

        public String toString() {
            return "ViewColors(backgroundColor=" + this.backgroundColor + ", buttonColor=" + this.buttonColor + ", questionHintColor=" + this.questionHintColor + ", questionTextColor=" + this.questionTextColor + ", buttonHintColor=" + this.buttonHintColor + ", buttonTextColor=" + this.buttonTextColor + ")";
        }
    }

    final public static class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ViewColors createColors(int accentColor, Style style) {
            int backgroundColor;
            int buttonColor;

            // IMPRESSIVE puts the accent behind the whole sticker and fixes the button at -1.
            // LIGHT and NONE both take the else branch and put the accent on the button instead.
            if (style == Style.IMPRESSIVE) {
                backgroundColor = accentColor;
                buttonColor = -1;
            } else {
                backgroundColor = -1;
                buttonColor = accentColor;
            }

            int questionHintColor;
            int questionTextColor;
            if (style == Style.IMPRESSIVE) {
                // Question text sits on the background, so it uses on-accent colors when the
                // background is the accent and on-light colors otherwise.
                questionHintColor = ResourceUtils.resolveColor(R.color.hintOnAccent);
            } else {
                questionHintColor = ResourceUtils.resolveColor(R.color.hintOnLight);
            }

            if (style == Style.IMPRESSIVE) {
                questionTextColor = ResourceUtils.resolveColor(R.color.textOnAccent);
            } else {
                questionTextColor = ResourceUtils.resolveColor(R.color.textOnLight);
            }

            int buttonHintColor;
            int buttonTextColor;
            if (style == Style.IMPRESSIVE) {
                // Button text sits on the button, so its colors are the reverse of the question's.
                buttonHintColor = ResourceUtils.resolveColor(R.color.hintOnLight);
            } else {
                buttonHintColor = ResourceUtils.resolveColor(R.color.hintOnAccent);
            }

            if (style == Style.IMPRESSIVE) {
                buttonTextColor = ResourceUtils.resolveColor(R.color.textOnLight);
            } else {
                buttonTextColor = ResourceUtils.resolveColor(R.color.textOnAccent);
            }

            return new ViewColors(backgroundColor, buttonColor, questionHintColor,
                    questionTextColor, buttonHintColor, buttonTextColor);
        }

        public final ViewColors getDefaultColors() {
            return StoryQuestionInfo.getDefaultColors();
        }

        public final int getDefaultWidth() {
            return StoryQuestionInfo.getDefaultWidth();
        }

        public final ViewColors createDefaultColors() {
            // getDefaultWidth returns DEFAULT_WIDTH, which holds the color resolved from
            // R.color.accent. That value serves as the accent here.
            return createColors(getDefaultWidth(), Style.LIGHT);
        }
    }

    /**
     * Declared before the static block so that it is already set when createDefaultColors runs
     * there.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * getDefaultColors returns this one instance rather than a copy, so changes made through its
     * setters are seen by every later caller.
     */
    public static final ViewColors DEFAULT_COLORS;
    public static final int DEFAULT_WIDTH;

    public final String questionText;
    public final String buttonText;
    public final int layoutWidth;
    public final ViewColors colors;
    public final Style style;
    /**
     * Derived in the constructor and not compared by equals or hashCode, since it follows from
     * colors and style.
     */
    public final int accentColor;

    static {
        // Must be assigned before DEFAULT_COLORS, because createDefaultColors reads it through
        // getDefaultWidth; in the reverse order it would read 0.
        DEFAULT_WIDTH = ResourceUtils.resolveColor(R.color.accent);
        DEFAULT_COLORS = Companion.createDefaultColors();
    }

    public StoryQuestionInfo(String str, String str2, int i, ViewColors color, Style style) {
        this.questionText = str;
        this.buttonText = str2;
        this.layoutWidth = i;
        this.colors = color;
        this.style = style;
        // color must be non-null here. Colors from createColors(accent, LIGHT) have buttonColor
        // equal to the accent, so accentColor gets it back; for IMPRESSIVE it comes from
        // backgroundColor. NONE reads the button color, as LIGHT does.
        this.accentColor = this.style == Style.IMPRESSIVE ? color.getBackgroundColor() : color.getButtonColor();
    }

    // Bit 8 of mask picks the default colors, bit 0x10 the NONE style.
    public StoryQuestionInfo(String str, String str2, int i, ViewColors color, Style style, int mask, DefaultConstructorMarker marker) {
        this(str, str2, i, (mask & 8) != 0 ? Companion.createDefaultColors() : color, (mask & 0x10) != 0 ? Style.NONE : style);
    }

    public static final ViewColors getDefaultColors() {
        return DEFAULT_COLORS;
    }

    public static final int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final ViewColors getColors() {
        return this.colors;
    }

    public final int getLayoutWidth() {
        return this.layoutWidth;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoryQuestionInfo)) {
            return false;
        }
        StoryQuestionInfo storyQuestionInfo = (StoryQuestionInfo) obj;
        if (!Intrinsics.areEqual(this.questionText, storyQuestionInfo.questionText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.buttonText, storyQuestionInfo.buttonText)) {
            return false;
        }
        if (this.layoutWidth != storyQuestionInfo.layoutWidth) {
            return false;
        }
        if (!Intrinsics.areEqual(this.colors, storyQuestionInfo.colors)) {
            return false;
        }
        return this.style == storyQuestionInfo.style;
    }

    public final int getAccentColor() {
        return this.accentColor;
    }

    public final String getQuestionText() {
        return this.questionText;
    }

    public final Style getStyle() {
        return this.style;
    }

    public int hashCode() {
        // Calls hashCode on both texts, so a null text throws NullPointerException here, while
        // equals accepts nulls through Intrinsics.areEqual.
        return (((((((this.questionText.hashCode() * 31) + this.buttonText.hashCode()) * 31) + this.layoutWidth) * 31) + this.colors.hashCode()) * 31) + this.style.hashCode();
    }

    public String toString() {
        return "StoryQuestionInfo(questionText=" + this.questionText + ", buttonText=" + this.buttonText + ", layoutWidth=" + this.layoutWidth + ", colors=" + this.colors + ", style=" + this.style + ")";
    }

    public static enum Style {
        /**
         * NONE and LIGHT both map to "light", so the string alone does not tell them apart.
         */
        NONE("light"),
        LIGHT("light"),
        IMPRESSIVE("impressive");

        public static final Companion Companion = new Companion(null);

        private final String stringValue;

        Style(String str) {
            this.stringValue = str;
        }

        public static final Style[] allStyles() {
            // Returns a fresh array in declaration order on each call.
            return new Style[]{NONE, LIGHT, IMPRESSIVE};
        }

        public final String getStringValue() {
            return this.stringValue;
        }

        final public static class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final Style fromValue(String str) {
                // Scans in declaration order, so "light" returns NONE rather than LIGHT; an
                // unknown or null string returns null.
                for (Style style : Style.values()) {
                    if (Intrinsics.areEqual(style.getStringValue(), str)) {
                        return style;
                    }
                }
                return null;
            }
        }
    }
}
