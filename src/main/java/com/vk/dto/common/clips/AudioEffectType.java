/*
 * Enumerates audio effect kinds and maps free-form names back to constants. fromName scans
 * values() in declaration order and compares names after lower-casing them under Locale.ROOT. It
 * returns DEFAULT when nothing matches, including for null input. allValues returns a new array in
 * declaration order.
 */
package com.vk.dto.common.clips;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum AudioEffectType {
    DEFAULT,
    HALL,
    ECHO,
    CATHEDRAL,
    ROBOT,
    GIANT,
    SQUIREL,
    BALOON,
    EVIL;
    
    public static final Companion Companion = new Companion(null);

    public static final AudioEffectType[] allValues() {
        return new AudioEffectType[]{DEFAULT, HALL, ECHO, CATHEDRAL, ROBOT, GIANT, SQUIREL, BALOON, EVIL};
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Case-insensitive lookup by name; falls back to DEFAULT.
        public final AudioEffectType fromName(String str) {
            Object obj;
            AudioEffectType[] values = values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    obj = null;
                    break;
                }
                obj = values[i];
                String name = ((AudioEffectType) obj).name();
                // Locale.ROOT keeps the lower-casing the same whatever the device locale is, so a
                // locale-specific rule for the letter i cannot break a match.
                Locale locale = Locale.ROOT;
                String lowerCase = name.toLowerCase(locale);
                // A null input stays null and never equals a non-null name, so the loop runs out
                // and falls back to DEFAULT. For example, "Echo" becomes "echo" and matches ECHO,
                // while "reverb" matches nothing and yields DEFAULT.
                String lowerCase2 = str != null ? str.toLowerCase(locale) : null;
                if (Intrinsics.areEqual(lowerCase, lowerCase2)) {
                    break;
                }
                i++;
            }
            AudioEffectType audioEffectType = (AudioEffectType) obj;
            return audioEffectType != null ? audioEffectType : AudioEffectType.DEFAULT;
        }
    }
}
