/*
 * Enum of contacts-permission states, each with a fixed integer code from getCode: not yet
 * requested is 0, granted is 1 and requested is 2.
 */
package com.vk.assistants.marusia.assistant;

public enum MarusiaContactsPermission {
    REQUESTED(2),
    GRANTED(1),
    HAVE_NOT_REQUESTED(0);

    private final int code;

    private MarusiaContactsPermission(int code) {
        this.code = code;
    }

    public static final MarusiaContactsPermission[] getAllValues() {
        return (MarusiaContactsPermission[]) values().clone();
    }

    public final int getCode() {
        return this.code;
    }
}
