/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.vk.catalog2.core.error;

public final class CatalogRestoreException extends RuntimeException {
    public CatalogRestoreException(String message) {
        super(message);
    }
}
