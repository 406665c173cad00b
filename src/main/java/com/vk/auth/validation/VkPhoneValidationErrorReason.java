/*
 * Defines seven phone validation outcome constants; allReasons builds a new array of them in
 * declaration order on every call.
 */
package com.vk.auth.validation;

public enum VkPhoneValidationErrorReason {
    LOGGED_OUT,
    LOGOUT,
    LATER,
    CANCEL,
    CANCEL_ROUTER,
    API,
    UNLINK;

    private VkPhoneValidationErrorReason() {
    }

    public static final VkPhoneValidationErrorReason[] allReasons() {
        return new VkPhoneValidationErrorReason[]{LOGGED_OUT, LOGOUT, LATER, CANCEL, CANCEL_ROUTER, API, UNLINK};
    }
}
