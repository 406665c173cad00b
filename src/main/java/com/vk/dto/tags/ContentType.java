/*
 * Maps content kinds to string ids and back. Each constant holds its id. Companion.fromId scans
 * the constants in declaration order and returns the first whose id equals the input, falling back
 * to UNKNOWN. all() hands out the full set.
 */
package com.vk.dto.tags;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ContentType {
    UNKNOWN(""),
    PHOTO("photo"),
    WALL("wall"),
    ARTICLE("article"),
    STORY("story"),
    VIDEO("video");

    public static final Companion Companion = new Companion(null);
    /**
     * The string form used whenever a type is written out or parsed, as Target does with its type
     * field.
     */
    private final String id;

    ContentType(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        // Falls back to UNKNOWN when no type has the given id
        public final ContentType fromId(String str) {
            Object obj;
            try {
                ContentType[] values = ContentType.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        obj = null;
                        break;
                    }
                    obj = values[i];
                    // areEqual accepts null, so a null argument matches no constant and the scan
                    // ends in UNKNOWN.
                    if (Intrinsics.areEqual(((ContentType) obj).getId(), str)) {
                        break;
                    }
                    i++;
                }
                ContentType contentType = (ContentType) obj;
                return contentType != null ? contentType : ContentType.UNKNOWN;
            } catch (Exception unused) {
                return ContentType.UNKNOWN;
            }
        }
    }

    public static final ContentType[] all() {
        // A new array is built on each call, so a caller may change it without affecting other
        // callers; its order matches the declaration.
        return new ContentType[]{UNKNOWN, PHOTO, WALL, ARTICLE, STORY, VIDEO};
    }
}
