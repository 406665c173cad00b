/*
 * Unchecked exception with no fields or message, identified solely by its class.
 */
package com.vk.im.chatimport.impl.domain;

public final class WhatsAppImportEmptyPhoneListException extends RuntimeException {
}
