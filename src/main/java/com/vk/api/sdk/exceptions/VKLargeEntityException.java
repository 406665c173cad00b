/*
 * Checked exception that carries only a message and no cause.
 */
package com.vk.api.sdk.exceptions;

public class VKLargeEntityException extends Exception {

    public VKLargeEntityException(String message) {
        super(message);
    }

}
