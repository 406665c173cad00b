/*
 * Enumerates four change sources; getAll returns a new array of them in declaration order on each
 * call.
 */
package com.vk.im.engine.reporters;

public enum DialogsFilterChangeSource {
    SELECTOR,
    BOTTOM_NAVIGATION,
    LIST_WITH_ITEMS,
    LIST_EMPTY,
    ;

    public static final DialogsFilterChangeSource[] getAll() {
        return new DialogsFilterChangeSource[]{SELECTOR, BOTTOM_NAVIGATION, LIST_WITH_ITEMS, LIST_EMPTY};
    }
}
