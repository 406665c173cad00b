/*
 * Defines the messenger feature with a fixed integer id; all() returns a new array holding its
 * only constant.
 */
package com.vk.im.mediascope;

public enum Feature {
    MESSENGER(2);

    private final int id;

    Feature(int id) {
        this.id = id;
    }

    public static final Feature[] all() {
        return new Feature[] {
                MESSENGER,
        };
    }

    public final int getId() {
        return this.id;
    }
}
