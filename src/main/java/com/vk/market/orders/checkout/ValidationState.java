/*
 * Lists the validation states: normal, invalid, required but empty, and remote error.
 */
package com.vk.market.orders.checkout;

public enum ValidationState {
    NORMAL,
    INVALID,
    EMPTY_REQUIRED,
    REMOTE_ERROR
    ;
}
