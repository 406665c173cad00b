/*
 * Enumerates clip filter kinds and resolves names to constants. fromName walks values() in
 * declaration order, compares names case-insensitively under Locale.ROOT, and falls back to NONE
 * for null or unmatched input. allValues returns a new array of the same nineteen constants in
 * declaration order.
 */
package com.vk.dto.common.clips;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ClipItemFilterType {
    NONE,
    NATURAL_02,
    NATURAL_04,
    VINTAGE_NATURAL_06,
    NATURAL_05,
    VINTAGE_LMP,
    LUT_02,
    LUT_01,
    LUT_03,
    LUT_04,
    LUT_05,
    FREAKY_GF_01,
    RGB_02,
    RGB_03,
    RGB_05,
    RGB_01,
    B_W_01,
    VINTAGE_01,
    VINTAGE_02;
    
    public static final Companion Companion = new Companion(null);

    public static final ClipItemFilterType[] allValues() {
        // This array is written out by hand, so it has to be updated whenever a constant is added,
        // removed or reordered.
        return new ClipItemFilterType[]{NONE, NATURAL_02, NATURAL_04, VINTAGE_NATURAL_06, NATURAL_05, VINTAGE_LMP,
                LUT_02, LUT_01, LUT_03, LUT_04, LUT_05, FREAKY_GF_01, RGB_02, RGB_03, RGB_05, RGB_01, B_W_01,
                VINTAGE_01, VINTAGE_02};
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Case-insensitive lookup by name; falls back to NONE.
        public final ClipItemFilterType fromName(String str) {
            Object obj;
            // The names are distinct, so at most one constant can match. The scan stops at the
            // first match.
            ClipItemFilterType[] values = values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    obj = null;
                    break;
                }
                obj = values[i];
                String name = ((ClipItemFilterType) obj).name();
                Locale locale = Locale.ROOT;
                String lowerCase = name.toLowerCase(locale);
                // For example, "lut_01" lower-cases to match LUT_01. An empty string or null
                // matches no name and leads to NONE.
                String lowerCase2 = str != null ? str.toLowerCase(locale) : null;
                if (Intrinsics.areEqual(lowerCase, lowerCase2)) {
                    break;
                }
                i++;
            }
            ClipItemFilterType clipItemFilterType = (ClipItemFilterType) obj;
            // obj is null only when the loop ran past the last constant without a match.
            return clipItemFilterType != null ? clipItemFilterType : ClipItemFilterType.NONE;
        }
    }
}
