/*
 * Enumerates four link actions; getAll returns them in declaration order.
 */
package com.vk.im.ui.components.common;

public enum LinkAction {
    OPEN,
    EMAIL,
    CALL,
    COPY;

    public static LinkAction[] getAll() {
        return new LinkAction[] {
            OPEN,
            EMAIL,
            CALL,
            COPY,
        };
    }
}
