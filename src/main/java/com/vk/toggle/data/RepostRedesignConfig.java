/*
 * Maps a textual button-state value to one ButtonStyle and wraps it in an immutable
 * RepostRedesignConfig. The outer Companion.create delegates the string lookup to
 * ButtonStyle.Companion.fromValue and passes the result to the single-argument constructor. The
 * no-argument constructor goes through the bitmask constructor, which picks NONE as the default
 * style.
 */
package com.vk.toggle.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RepostRedesignConfig {

    public enum ButtonStyle {
        NONE,
        CHEVRON,
        BORDERLESS,
        INLINE,
        WIDE;

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            public Companion() {}

            public Companion(DefaultConstructorMarker weDontCare) {
                this();
            }

            /**
             * A value matching none of the four cases yields NONE instead of failing. A null value
             * throws NullPointerException, because a String switch calls hashCode first.
             */
            public final ButtonStyle fromValue(String value) {
                switch (value) {
                    case "button_chevron":
                        return CHEVRON;
                    case "button_borderless":
                        return BORDERLESS;
                    case "button_inline":
                        return INLINE;
                    case "button_wide":
                        return WIDE;
                    default:
                        return NONE;
                }
            }
        }

        public static ButtonStyle[] getAll() {
            return ButtonStyle.values();
        }
    }

    public final ButtonStyle style;

    public RepostRedesignConfig() {
        // Mask 1 has the style bit set, so the null argument is ignored and NONE is used.
        this(null, 1, null);
    }

    public RepostRedesignConfig(ButtonStyle style) {this.style = style;}

    /**
     * Bit 0 of i chooses the default. For example, i = 1 gives NONE whatever style is passed,
     * while i = 0 keeps the given style, even null.
     */
    public RepostRedesignConfig(ButtonStyle style, int i, DefaultConstructorMarker weDontCare) {
        this(
            (i & 1) != 0 ? ButtonStyle.NONE
                : style
        );
    }

    public final ButtonStyle getStyle() {return style;}

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public RepostRedesignConfig create(String buttonState) {
            final var style = ButtonStyle.Companion.fromValue(buttonState);
            return new RepostRedesignConfig(style);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker weDontCare) {
            this();
        }
    }
}
