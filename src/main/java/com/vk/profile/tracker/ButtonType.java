/*
 * Enumerates two button kinds, each with a fixed integer version; getAll returns a new array of
 * both in declaration order.
 */
package com.vk.profile.tracker;

public enum ButtonType {
    OLD_BUTTON_V1(1),
    NEW_CALL_BUTTON_V2(2);
    
    private final int version;

    private ButtonType(int version) {
        this.version = version;
    }

    public static final ButtonType[] getAll() {
        return new ButtonType[]{OLD_BUTTON_V1, NEW_CALL_BUTTON_V2};
    }

    public final int getVersion() {
        return this.version;
    }
}
