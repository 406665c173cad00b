/*
 * Border kinds, each with an int code that is either 0 or a distinct power of two.
 */
package com.vk.newsfeed.presentation.model;

public enum BorderType {
    NONE(0),
    TOP(1),
    BOTTOM(2),
    MIDDLE(4);

    private final int type;

    BorderType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }
}
