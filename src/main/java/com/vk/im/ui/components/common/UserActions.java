/*
 * Enumerates two user actions; getAll returns a new array holding both in declaration order.
 */
package com.vk.im.ui.components.common;

public enum UserActions {
    ADD_TO_BLACK_LIST,
    MARK_AS_SPAM;

    public static UserActions[] getAll() {
        return new UserActions[] {
                UserActions.ADD_TO_BLACK_LIST,
                UserActions.MARK_AS_SPAM
        };
    }
}
