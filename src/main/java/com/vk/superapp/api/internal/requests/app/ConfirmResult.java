/*
 * Two-outcome confirmation result; allValues returns OK then FAILURE in a new array.
 */
package com.vk.superapp.api.internal.requests.app;

public enum ConfirmResult {
    OK,
    FAILURE;

    public static final ConfirmResult[] allValues() {
        return new ConfirmResult[]{OK, FAILURE};
    }
}
