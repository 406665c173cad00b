package com.vk.friends.invite.contacts.imp.adapter

/**
 * Why a row of the add-friends page changed: it is rebound with this as the payload.
 */
enum class ImportFriendsNotifyType {
    ON_CHECKED,
    ON_ADDED,
    ON_DELETED
}
