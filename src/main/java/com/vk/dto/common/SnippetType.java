/*
 * Names the three snippet layouts and their string keys. Companion.fromKey maps a key back to a
 * constant and falls back to BASIC instead of returning null.
 */
package com.vk.dto.common;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SnippetType {
    BASIC("basic"),
    REDESIGN("redesign"),
    NATIVE_POST("native_post");

    public static final Companion Companion = new Companion(null);
    private final String key;

    SnippetType(String str) {
        this.key = str;
    }

    public static final SnippetType[] getAll() {
        return new SnippetType[]{SnippetType.BASIC, SnippetType.REDESIGN, SnippetType.NATIVE_POST};
    }

    public final String getKey() {
        return this.key;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Walks the constants in declaration order and stops at the first key that areEqual
         * matches; reaching the end sets obj to null.
         */
        public final SnippetType fromKey(String str) {
            SnippetType obj;
            SnippetType[] all = SnippetType.values();
            int length = all.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    obj = null;
                    break;
                }
                obj = all[i];
                if (Intrinsics.areEqual(obj.getKey(), str)) {
                    break;
                }
                i++;
            }
            // An unmatched or null key defaults to BASIC. For example, "native_post" gives
            // NATIVE_POST, while "compact" or null gives BASIC.
            return obj == null ? SnippetType.BASIC : obj;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
