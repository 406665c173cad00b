/*
 * Two popup text kinds, each tied to the string code that fromType matches against. Unknown input
 * falls back to NOTIFICATION.
 */
package com.vk.clips.viewer.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ClipSubscriptionModalPopupTextType {
    NOTIFICATION("notification"),
    INDICATOR("indicator");
    
    public static final Factory Companion = new Factory(null);
    /**
     * The code that fromType compares against; each constant has a distinct code.
     */
    private final String type;

    private ClipSubscriptionModalPopupTextType(String type) {
        this.type = type;
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Scans the constants in declared order and returns the first whose code equals type,
         * matching case exactly; null or unknown input gives NOTIFICATION. For example,
         * "indicator" gives INDICATOR, while "Indicator" gives NOTIFICATION.
         */
        public final ClipSubscriptionModalPopupTextType fromType(String type) {
            ClipSubscriptionModalPopupTextType clipSubscriptionModalPopupTextType;
            ClipSubscriptionModalPopupTextType[] types = ClipSubscriptionModalPopupTextType.values();
            int length = types.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    clipSubscriptionModalPopupTextType = null;
                    break;
                }
                ClipSubscriptionModalPopupTextType it = types[i];
                if (!Intrinsics.areEqual(it.getType(), type)) {
                    i++;
                } else {
                    clipSubscriptionModalPopupTextType = it;
                    break;
                }
            }
            ClipSubscriptionModalPopupTextType clipSubscriptionModalPopupTextType2 = clipSubscriptionModalPopupTextType;
            return clipSubscriptionModalPopupTextType2 != null ? clipSubscriptionModalPopupTextType2 : ClipSubscriptionModalPopupTextType.NOTIFICATION;
        }
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Builds a new array in declared order on every call.
     */
    public static final ClipSubscriptionModalPopupTextType[] getAll() {
        return new ClipSubscriptionModalPopupTextType[]{NOTIFICATION, INDICATOR};
    }
}
