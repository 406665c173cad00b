/*
 * Gives every profile item type 2, which is visible only when birthdays are requested.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object BirthdaysOrderProvider : (Profile) -> Int {

    override fun invoke(profile: Profile) = 2
}
