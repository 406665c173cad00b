/*
 * Defines three orderings, each tied to a string value; the companion's fromValue maps a string
 * back to a constant, and isEnabled treats every option except NONE as on.
 */
package com.vk.clips.viewer.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum MyClipsInTabNewPositionOrder {
    NONE("none"),
    MY_SHOW("my_show"),
    SHOW_MY("show_my");

    public static final Companion Companion = new Companion(null);
    private final String value;

    MyClipsInTabNewPositionOrder(String str) {
        this.value = str;
    }

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static final MyClipsInTabNewPositionOrder[] all() {
        return new MyClipsInTabNewPositionOrder[]{NONE, MY_SHOW, SHOW_MY};
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isEnabled() {
        return this != NONE;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        // Unknown values fall back to NONE
        public final MyClipsInTabNewPositionOrder fromValue(String str) {
            if (Intrinsics.areEqual(str, MY_SHOW.getValue())) {
                return MY_SHOW;
            }
            // A null string also yields NONE because areEqual compares null without throwing;
            // matching is exact and case-sensitive.
            return Intrinsics.areEqual(str, SHOW_MY.getValue()) ? SHOW_MY : NONE;
        }
    }
}
