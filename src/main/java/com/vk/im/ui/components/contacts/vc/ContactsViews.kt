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
    SHARE,
    USERS,
    RECENT_USERS,
    USERS_FROM_ROOT_CONVERSATION,
    SELECTION_PREVIEW,
    CREATE_CASPER_CHAT,
    CREATE_CALL,
    SHOW_CONTACT_LIST,
    INVITE_BY_PHONE_NUMBER,
    CREATE_CONTACT,
    NEW_USERS_BANNER
}
