/*
 * Lists the sort fields a classifieds catalog can use, each paired with a fixed string key, and
 * maps a key back to its constant.
 */
package com.vk.ecomm.classified.impl.catalog.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SortBy {
    DEFAULT("default"),
    DISTANCE("distance"),
    PRICE("price"),
    DATE_PUBLISHED("date_published");

    public static final Companion Companion = new Companion(null);
    private final String key;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Returns null when no constant has the given key.
        public final SortBy findByKey(String str) {
            SortBy sortBy;
            // Scans the constants in declaration order and stops at the first exact,
            // case-sensitive match. "price" gives PRICE, while "Price" or null gives null, since
            // no key is null.
            SortBy[] sortByArrValues = SortBy.values();
            int i = 0;
            while (true) {
                if (i >= sortByArrValues.length) {
                    sortBy = null;
                    break;
                }
                sortBy = sortByArrValues[i];
                if (Intrinsics.areEqual(sortBy.getKey(), str)) {
                    break;
                }
                i++;
            }
            return sortBy;
        }
    }

    SortBy(String str) {
        this.key = str;
    }

    public static final SortBy[] all() {
        // Builds a new array on each call, in declaration order, so callers may change it without
        // affecting other callers.
        return new SortBy[]{DEFAULT, DISTANCE, PRICE, DATE_PUBLISHED};
    }

    public final String getKey() {
        return this.key;
    }
}
