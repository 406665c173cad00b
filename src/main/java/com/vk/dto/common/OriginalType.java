/*
 * Maps the two original-content kinds to the lowercase keys used in JSON and in serialized
 * streams. Companion.fromKey turns a key back into a constant and returns null when no key
 * matches. OriginalsInfo relies on fromKey in both of its parsing paths.
 */
package com.vk.dto.common;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum OriginalType {
    Trailer("trailer"),
    Episode("episode");

    public static final Companion Companion = new Companion(null);
    private final String key;

    OriginalType(String str) {
        this.key = str;
    }

    public static final OriginalType[] getAll() {
        return new OriginalType[]{OriginalType.Trailer, OriginalType.Episode};
    }

    public final String getKey() {
        return this.key;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Scans every constant and compares keys with areEqual, so the match is exact and
         * case-sensitive. For example, "trailer" returns Trailer, while "Trailer", any unknown
         * key, or null returns null.
         */
        public final OriginalType fromKey(String str) {
            OriginalType[] all = OriginalType.values();
            int length = all.length;
            for (int i = 0; i < length; i++) {
                OriginalType type = all[i];
                if (Intrinsics.areEqual(type.getKey(), str)) {
                    return type;
                }
            }
            return null;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
