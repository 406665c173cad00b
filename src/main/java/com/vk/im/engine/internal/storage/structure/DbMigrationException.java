/*
 * Final subtype of DbException with a message and a cause, so any handler for DbException also
 * catches it.
 */
package com.vk.im.engine.internal.storage.structure;

public final class DbMigrationException extends DbException {
    public DbMigrationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
