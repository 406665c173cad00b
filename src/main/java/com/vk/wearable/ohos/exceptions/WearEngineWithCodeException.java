/*
 * Unchecked exception that keeps an integer result code. The one-argument form builds a default
 * message that embeds that code.
 */
package com.vk.wearable.ohos.exceptions;

public final class WearEngineWithCodeException extends RuntimeException {
    private final int code;

    public WearEngineWithCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public WearEngineWithCodeException(int code) {
        this(code, "Failed executing wear engine command with code = " + code);
    }
}
