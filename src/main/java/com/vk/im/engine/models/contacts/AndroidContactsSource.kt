package com.vk.im.engine.models.contacts

/**
 * Источник из которого был получен список контактов.
 */

enum class AndroidContactsSource {

    /**
     * Contacts taken from the locally stored copy.
     */
    CACHE,

    /**
     * Системные контакты.
     */
    SYSTEM
}
