package com.vk.contacts

/**
 * Where the sync of the phone's contacts stands: not allowed yet, allowed by the user, done, or
 * hidden (the user turned the offer down).
 */
enum class ContactSyncState {
    NOT_PERMITTED,
    PERMITTED,
    DONE,
    HIDDEN
}
