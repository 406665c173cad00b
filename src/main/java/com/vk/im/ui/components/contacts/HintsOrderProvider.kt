/*
 * Gives every profile item type 1, which is visible only when hints are requested.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object HintsOrderProvider : (Profile) -> Int {

    override fun invoke(profile: Profile) = 1
}
