package com.vk.api.sdk.exceptions;

/**
 * Base of the API client's failures: a checked exception that carries only a message.
 */
public class VKApiException extends Exception {

    public VKApiException(String message) {
        super(message);
    }
}
