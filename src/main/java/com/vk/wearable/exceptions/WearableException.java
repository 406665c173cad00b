/*
 * Unchecked wrapper whose message comes from the wrapped cause's toString.
 */
package com.vk.wearable.exceptions;

public final class WearableException extends RuntimeException {
    public WearableException(Throwable cause) {
        super(cause);
    }
}
