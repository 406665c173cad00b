/*
 * Lists the reasons a logout can be attributed to, as enum constants.
 */
package com.vk.superapp.bridges;

public enum LogoutReason {
    VK_UI,
    USER,
    USER_BANNED,
    USER_DEACTIVATED,
    AT_EXPIRED,
    PHONE_VALIDATION_DECLINED,
    MULTIACCOUNT_LOGOUT,
    DROP_ACCOUNT_TAP;

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static LogoutReason[] allValues() {
        return new LogoutReason[]{VK_UI, USER, USER_BANNED, USER_DEACTIVATED, AT_EXPIRED, PHONE_VALIDATION_DECLINED, MULTIACCOUNT_LOGOUT, DROP_ACCOUNT_TAP};
    }
}
