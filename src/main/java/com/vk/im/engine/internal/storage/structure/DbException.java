/*
 * Unchecked exception for database storage failures that carries both a message and a cause.
 */
package com.vk.im.engine.internal.storage.structure;

public class DbException extends RuntimeException {
    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
