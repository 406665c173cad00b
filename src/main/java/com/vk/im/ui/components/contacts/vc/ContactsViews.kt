package com.vk.im.ui.components.contacts.vc

/**
 * View types that the contacts list can show, including placeholders for a missing permission and
 * for no contacts.
 */
enum class ContactsViews {
    DEFAULT,
    CONTACTS, // пользователи ВК
    HINTS,
    NEW_USERS,
    BIRTHDAYS, // дни рождения сегодня
    REQUEST_PERMISSION, // запрос разрешения на чтение книги контактов
    EMPTY, // нет контактов
    CREATE_CHAT,
    INVITE,
    SHARE
}
