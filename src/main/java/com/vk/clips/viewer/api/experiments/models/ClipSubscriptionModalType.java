/*
 * Three modal kinds keyed by string codes. fromType resolves a code to a constant, with
 * DO_NOT_SHOW as the fallback.
 */
package com.vk.clips.viewer.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ClipSubscriptionModalType {
    DO_NOT_SHOW("do_not_show"),
    /**
     * Constant names and codes differ here: this one matches "action_sheet", and USUAL_POPUP
     * matches "popup".
     */
    ONE_TIME_ACTION_SHEET("action_sheet"),
    USUAL_POPUP("popup");
    
    public static final Factory Companion = new Factory(null);
    private final String type;

    private ClipSubscriptionModalType(String type) {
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
         * Compares each code with type in declared order; null or unknown input such as "sheet"
         * ends the loop with null, which becomes DO_NOT_SHOW.
         */
        public final ClipSubscriptionModalType fromType(String type) {
            ClipSubscriptionModalType clipSubscriptionModalType;
            ClipSubscriptionModalType[] types = ClipSubscriptionModalType.values();
            int length = types.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    clipSubscriptionModalType = null;
                    break;
                }
                ClipSubscriptionModalType it = types[i];
                if (!Intrinsics.areEqual(it.getType(), type)) {
                    i++;
                } else {
                    clipSubscriptionModalType = it;
                    break;
                }
            }
            ClipSubscriptionModalType clipSubscriptionModalType2 = clipSubscriptionModalType;
            return clipSubscriptionModalType2 != null ? clipSubscriptionModalType2 : ClipSubscriptionModalType.DO_NOT_SHOW;
        }
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Builds a new array in declared order on every call.
     */
    public static final ClipSubscriptionModalType[] getAll() {
        return new ClipSubscriptionModalType[]{DO_NOT_SHOW, ONE_TIME_ACTION_SHEET, USUAL_POPUP};
    }
}
