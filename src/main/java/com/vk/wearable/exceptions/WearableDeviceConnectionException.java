/*
 * Unchecked wrapper whose message comes from the wrapped cause's toString.
 */
package com.vk.wearable.exceptions;

public final class WearableDeviceConnectionException extends RuntimeException {
    public WearableDeviceConnectionException(Throwable cause) {
        super(cause);
    }
}
