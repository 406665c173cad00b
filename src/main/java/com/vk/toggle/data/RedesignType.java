/*
 * Names the redesign variants and parses their string form, falling back to V2 on input it cannot
 * match.
 */
package com.vk.toggle.data;

import com.vk.metrics.eventtracking.EventTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum RedesignType {
    V1,
    V2;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Unknown names are reported and fall back to V2.
        public final RedesignType parse(String str) {
            try {
                // valueOf needs the exact constant name, so "v1" throws, the exception is logged
                // to EventTracker, and V2 is returned.
                return RedesignType.valueOf(str);
            } catch (IllegalArgumentException e) {
                EventTracker.tracker.logException(e);
                return RedesignType.V2;
            }
        }
    }

    /**
     * Returns a new array on each call.
     */
    public static final RedesignType[] allValues() {
        return new RedesignType[]{V1, V2};
    }
}
