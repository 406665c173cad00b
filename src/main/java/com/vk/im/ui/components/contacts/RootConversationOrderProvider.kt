/*
 * Gives every profile item type 8, visible only with USERS_FROM_ROOT_CONVERSATION requested.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object RootConversationOrderProvider : (Profile) -> Int {

    override fun invoke(profile: Profile) = 8
}
