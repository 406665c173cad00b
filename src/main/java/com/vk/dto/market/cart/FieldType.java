/*
 * Lists the kinds of cart form fields, each with its string id, and resolves ids back to
 * constants, falling back to UNKNOWN.
 */
package com.vk.dto.market.cart;

import com.vk.metrics.eventtracking.VkTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum FieldType {
    UNKNOWN("unknown"),
    HEADER("header"),
    CITY("city"),
    NUMBER("number"),
    TEXT("text"),
    PHONE("phone"),
    DELIVERY_POINT("delivery_point"),
    /**
     * The id is "textarea" with no underscore, so fromId("text_area") yields UNKNOWN.
     */
    TEXT_AREA("textarea"),
    PLACEHOLDER("placeholder"),
    IMAGE("image"),
    DROPDOWN("dropdown"),
    PROMPT("prompt");

    public static final Companion Companion = new Companion(null);
    private final String id;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Does a linear scan over values(), comparing ids with equals. The first match wins, and
         * no match returns UNKNOWN; a null id counts as no match, since every constant has a
         * non-null id.
         */
        public final FieldType fromId(String id) {
            try {
                FieldType next;
                FieldType[] values = FieldType.values();
                int length = values.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        next = null;
                        break;
                    }
                    next = values[i];
                    if (Intrinsics.areEqual(next.getId(), id)) {
                        break;
                    }
                    i++;
                }
                FieldType fieldType = next;
                return fieldType == null ? FieldType.UNKNOWN : fieldType;
            } catch (Exception e) {
                // Exceptions are logged to the tracker rather than thrown, and the caller gets
                // UNKNOWN.
                VkTracker.INSTANCE.logException(e);
                return FieldType.UNKNOWN;
            }
        }
    }

    FieldType(String str) {
        this.id = str;
    }

    public final String getId() {
        return this.id;
    }
}
