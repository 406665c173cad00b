/*
 * Checked exception that wraps the cause of a hardware encoder failure.
 */
package com.vk.media.ext.encoder.hw;

public final class HardwareEncoderException extends Exception {
    public HardwareEncoderException(Throwable paramThrowable) {
        super(paramThrowable);
    }
}
