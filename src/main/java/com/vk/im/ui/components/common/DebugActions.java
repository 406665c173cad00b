/*
 * Enumerates nine debug actions; getAll builds a new array of all nine in declaration order on
 * each call, so a caller may change it without affecting later calls.
 */
package com.vk.im.ui.components.common;

public enum DebugActions {
    SETTINGS,
    TOGGLE_THEME,
    FEATURE_TOGGLES,
    SYNC_CONTACTS,
    RESET_CONTACTS,
    INVALIDATE_CONTACTS,
    SET_USER_CACHE_TIME,
    CLEAR_CACHE,
    LOGOUT;

    public static DebugActions[] getAll() {
        return new DebugActions[] {
            SETTINGS,
            TOGGLE_THEME,
            FEATURE_TOGGLES,
            SYNC_CONTACTS,
            RESET_CONTACTS,
            INVALIDATE_CONTACTS,
            SET_USER_CACHE_TIME,
            CLEAR_CACHE,
            LOGOUT
        };
    }
}
