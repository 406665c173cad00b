package com.vk.im.chatmembers.impl.ui

import xsna.PhoneContact

/**
 * One row of the contacts list: a user of the network, or a member known only by phone.
 */
sealed class Contact {

    data class User(val profile: com.vk.im.engine.models.users.User) : Contact()

    data class Member(val contact: PhoneContact) : Contact()
}
