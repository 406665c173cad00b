/*
 * Unchecked IllegalStateException subtype that is always built with both a message and a cause.
 */
package com.vk.im.engine.exceptions;

public class IllegalMsgStateException extends IllegalStateException {
    public IllegalMsgStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
