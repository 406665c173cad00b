/*
 * Lists the two sort directions, ascending and descending, each with a fixed string key, and
 * resolves a key back to its constant.
 */
package com.vk.ecomm.classified.impl.catalog.base;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SortDirection {
    ASC("asc"),
    DESC("desc");

    public static final Companion Companion = new Companion(null);
    private final String key;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Returns null when no constant has the given key.
        public final SortDirection findByKey(String str) {
            SortDirection sortDirection;
            // Runs a linear, case-sensitive scan. "desc" gives DESC, but "DESC" or a null key
            // falls through the loop and returns null, as both keys are non-null.
            SortDirection[] sortDirectionArrValues = SortDirection.values();
            int i = 0;
            while (true) {
                if (i >= sortDirectionArrValues.length) {
                    sortDirection = null;
                    break;
                }
                sortDirection = sortDirectionArrValues[i];
                if (Intrinsics.areEqual(sortDirection.getKey(), str)) {
                    break;
                }
                i++;
            }
            return sortDirection;
        }
    }

    SortDirection(String str) {
        this.key = str;
    }

    public static final SortDirection[] all() {
        // Returns a fresh array of both constants on every call, ascending first.
        return new SortDirection[]{ASC, DESC};
    }

    public final String getKey() {
        return this.key;
    }
}
