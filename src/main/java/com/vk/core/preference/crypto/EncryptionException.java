/*
 * Checked exception that carries a message and, through its second constructor, an underlying
 * cause.
 */
package com.vk.core.preference.crypto;

public final class EncryptionException extends Exception {

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
