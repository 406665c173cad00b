/*
 * Maps three mention sticker looks to string names and finds a constant from its name by scanning
 * values() in declaration order. TRANSPARENT and UNDERLINE share names with HashtagStyle but are
 * separate types.
 */
package com.vk.stickers.api.models.mention;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum MentionStyle {
    TRANSPARENT("transparent"),
    RED_GRADIENT("red_gradient"),
    UNDERLINE("underline");
    
    public static final Companion Companion = new Companion(null);
    private final String styleName;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Returns null when no style has the given name.
        public final MentionStyle findByStyleName(String str) {
            MentionStyle mentionStyle;
            MentionStyle[] values2 = MentionStyle.values();
            int length = values2.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    mentionStyle = values2[i];
                    // The first equal name wins, and the names are all distinct, so at most one
                    // match is possible. For example "red_gradient" stops at index 1, while null
                    // or "RED_GRADIENT" scans all three and ends with null.
                    if (Intrinsics.areEqual(mentionStyle.getStyleName(), str)) {
                        break;
                    }
                    i++;
                } else {
                    mentionStyle = null;
                    break;
                }
            }
            return mentionStyle;
        }
    }

    MentionStyle(String str) {
        this.styleName = str;
    }

    /**
     * Returns a new array on each call, with the same order as values().
     */
    public static final MentionStyle[] getAll() {
        return new MentionStyle[]{TRANSPARENT, RED_GRADIENT, UNDERLINE};
    }

    public final String getStyleName() {
        return this.styleName;
    }
}
