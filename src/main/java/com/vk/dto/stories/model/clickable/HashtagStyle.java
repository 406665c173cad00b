/*
 * Enumerates three hashtag styles, each paired with a lowercase string name. fromStyleName maps a
 * name back to its constant by a linear search over values(), and all() returns the constants in
 * declaration order.
 */
package com.vk.dto.stories.model.clickable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Display styles of a clickable hashtag
 */
public enum HashtagStyle {
    TRANSPARENT("transparent"),
    BLUE_GRADIENT("blue_gradient"),
    UNDERLINE("underline");

    private final String styleName;

    HashtagStyle(String styleName) {
        this.styleName = styleName;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Get style by name, return null if there is no style with the same name
         */
        public final HashtagStyle fromStyleName(String styleName) {
            // Intrinsics.areEqual accepts null, and every styleName here is non-null, so a null or
            // unknown name matches nothing and falls through to null.
            for (HashtagStyle style : HashtagStyle.values()) {
                if (Intrinsics.areEqual(style.getStyleName(), styleName)) {
                    return style;
                }
            }
            return null;
        }
    }

    /**
     * A new array is built on each call, so callers can change it without affecting others.
     */
    public static HashtagStyle[] all() {
        return new HashtagStyle[]{TRANSPARENT, BLUE_GRADIENT, UNDERLINE};
    }

    public final String getStyleName() {
        return styleName;
    }
}
