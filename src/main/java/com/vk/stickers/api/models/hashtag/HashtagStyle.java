/*
 * Maps three hashtag sticker looks to lowercase string names and resolves a name back to its
 * constant by a linear scan over values().
 */
package com.vk.stickers.api.models.hashtag;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum HashtagStyle {
    TRANSPARENT("transparent"),
    BLUE_GRADIENT("blue_gradient"),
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
        public final HashtagStyle findByStyleName(String str) {
            HashtagStyle hashtagStyle;
            HashtagStyle[] values2 = HashtagStyle.values();
            int length = values2.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    hashtagStyle = values2[i];
                    // Intrinsics.areEqual accepts null, and every styleName is non-null, so a null
                    // argument matches nothing and the scan ends with null. The match is
                    // case-sensitive: "underline" stops at index 2 with UNDERLINE, while
                    // "Underline" runs past the end.
                    if (Intrinsics.areEqual(hashtagStyle.getStyleName(), str)) {
                        break;
                    }
                    i++;
                } else {
                    hashtagStyle = null;
                    break;
                }
            }
            return hashtagStyle;
        }
    }

    HashtagStyle(String str) {
        this.styleName = str;
    }

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static final HashtagStyle[] getAll() {
        return new HashtagStyle[]{TRANSPARENT, BLUE_GRADIENT, UNDERLINE};
    }

    public final String getStyleName() {
        return this.styleName;
    }
}
