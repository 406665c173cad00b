/*
 * Enumerates three import sources: contacts, Gmail and Odnoklassniki.
 */
package com.vk.dto.common;

public enum ImportSource {
    CONTACTS,
    GMAIL,
    ODNOKLASSNIKI
}
