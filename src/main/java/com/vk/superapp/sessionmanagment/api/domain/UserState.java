/*
 * Lists account states, each carrying a lowercase string value read through getValue; getAllStates
 * returns a new array in declaration order on each call, so callers can change it without
 * affecting one another.
 */
package com.vk.superapp.sessionmanagment.api.domain;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum UserState {
    NORMAL("normal"),
    BLOCKED("blocked"),
    DEACTIVATED("deactivated");

    public static final Companion Companion = new Companion(null);

    private final String value;

    UserState(String str) {
        this.value = str;
    }

    public static final UserState[] getAllStates() {
        return new UserState[]{NORMAL, BLOCKED, DEACTIVATED};
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
