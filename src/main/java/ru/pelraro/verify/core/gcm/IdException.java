package ru.pelraro.verify.core.gcm;

/**
 * Thrown when an Id could not be fetched.
 */
public class IdException extends Exception {

    /**
     * Only wraps a cause, so the message is taken from that cause.
     */
    public IdException(final Throwable cause) {
        super(cause);
    }
}
