/*
 * Gives every profile item type 4, which is visible only when recent users are requested.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object RecentUsersOrderProvider : (Profile) -> Int {

    override fun invoke(profile: Profile) = 4
}
