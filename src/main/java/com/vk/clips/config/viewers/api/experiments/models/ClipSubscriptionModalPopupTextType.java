/*
 * Names the two text variants of the clip subscription popup, each tied to a string key, and maps
 * a key back to its constant with a fallback.
 */
package com.vk.clips.config.viewers.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ClipSubscriptionModalPopupTextType {
    NOTIFICATION("notification"),
    INDICATOR("indicator");

    public static final Companion Companion = new Companion(null);
    private final String type;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Scans the constants in declaration order and returns the first whose key equals name,
         * using a null-safe comparison. A null, unknown or differently cased name yields
         * NOTIFICATION: for example, "indicator" gives INDICATOR, while "Indicator" gives
         * NOTIFICATION.
         */
        public final ClipSubscriptionModalPopupTextType fromType(String name) {
            ClipSubscriptionModalPopupTextType newValue = null;
            for (ClipSubscriptionModalPopupTextType it : ClipSubscriptionModalPopupTextType.values()) {
                if (Intrinsics.areEqual(it.getType(), name)) {
                    newValue = it;
                    break;
                }
            }
            return newValue == null ? ClipSubscriptionModalPopupTextType.NOTIFICATION : newValue;
        }
    }

    private ClipSubscriptionModalPopupTextType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    public static final ClipSubscriptionModalPopupTextType[] allValues() {
        return new ClipSubscriptionModalPopupTextType[]{NOTIFICATION, INDICATOR};
    }
}
