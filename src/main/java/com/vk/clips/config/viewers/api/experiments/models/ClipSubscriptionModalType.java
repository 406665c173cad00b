/*
 * Lists the ways a clip subscription prompt can be presented, each with a string key, and maps a
 * key back to its constant, falling back to not showing.
 */
package com.vk.clips.config.viewers.api.experiments.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ClipSubscriptionModalType {
    DO_NOT_SHOW("do_not_show"),
    ONE_TIME_ACTION_SHEET("action_sheet"),
    USUAL_POPUP("popup");

    public static final Companion Companion = new Companion(null);
    private final String type;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Makes a linear scan for an exact key match. The keys differ from the constant names, so
         * "action_sheet" yields ONE_TIME_ACTION_SHEET, while "ONE_TIME_ACTION_SHEET", null or any
         * unknown value yields DO_NOT_SHOW.
         */
        public final ClipSubscriptionModalType fromType(String name) {
            ClipSubscriptionModalType newValue = null;
            for (ClipSubscriptionModalType it : ClipSubscriptionModalType.values()) {
                if (Intrinsics.areEqual(it.getType(), name)) {
                    newValue = it;
                    break;
                }
            }
            return newValue == null ? ClipSubscriptionModalType.DO_NOT_SHOW : newValue;
        }
    }

    private ClipSubscriptionModalType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    public static final ClipSubscriptionModalType[] allValues() {
        return new ClipSubscriptionModalType[]{DO_NOT_SHOW, ONE_TIME_ACTION_SHEET, USUAL_POPUP};
    }
}
