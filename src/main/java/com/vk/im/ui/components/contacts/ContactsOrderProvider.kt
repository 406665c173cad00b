/*
 * Gives every profile item type 10, the type used for global search users.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object ContactsOrderProvider : (Profile) -> Int {

    override fun invoke(profile: Profile) = 10
}
