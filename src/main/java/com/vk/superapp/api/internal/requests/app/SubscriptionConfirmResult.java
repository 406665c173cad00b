/*
 * Success-or-failure outcome of a subscription confirmation; allValues returns both in declaration
 * order.
 */
package com.vk.superapp.api.internal.requests.app;

public enum SubscriptionConfirmResult {
    SUCCESS,
    FAILURE;

    public static final SubscriptionConfirmResult[] allValues() {
        return new SubscriptionConfirmResult[]{SUCCESS, FAILURE};
    }
}
