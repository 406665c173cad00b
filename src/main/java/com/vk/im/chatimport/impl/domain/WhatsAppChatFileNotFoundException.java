/*
 * Unchecked exception adding nothing to RuntimeException; callers distinguish it only by type.
 */
package com.vk.im.chatimport.impl.domain;

public final class WhatsAppChatFileNotFoundException extends RuntimeException {
}
