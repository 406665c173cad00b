package com.vk.api.sdk.exceptions;

/**
 * An API answer that could not be read as the method's result.
 */
public class VKApiIllegalResponseException extends VKApiException {

    public VKApiIllegalResponseException(String message) {
        super(message);
    }

    public VKApiIllegalResponseException(Throwable cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}
