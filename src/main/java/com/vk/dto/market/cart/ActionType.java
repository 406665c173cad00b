/*
 * Lists cart action types, each tied to a string id, and maps ids back to constants, with UNKNOWN
 * as the fallback.
 */
package com.vk.dto.market.cart;

import com.vk.metrics.eventtracking.VkTracker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ActionType {
    UNKNOWN("unknown"),
    DO_ORDER("do_order"),
    PAY("pay");

    public static final Companion Companion = new Companion(null);
    private final String id;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Scans the constants in declaration order and returns the first whose id equals the
         * argument exactly. The match is case-sensitive, so "pay" gives PAY, but "PAY" or null
         * gives UNKNOWN.
         */
        public final ActionType fromId(String id) {
            try {
                ActionType next;
                ActionType[] values = ActionType.values();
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
                ActionType actionType = next;
                return actionType == null ? ActionType.UNKNOWN : actionType;
            } catch (Exception e) {
                // Any exception is reported to the tracker and turned into UNKNOWN, so callers
                // never see an exception from this method.
                VkTracker.INSTANCE.logException(e);
                return ActionType.UNKNOWN;
            }
        }
    }

    ActionType(String str) {
        this.id = str;
    }

    public final String getId() {
        return this.id;
    }
}
