/*
 * Keys a profile by its peer id for selection lookups in the full list.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object UserIdMapper : (Profile) -> Long {

    override fun invoke(profile: Profile): Long = profile.peerId()
}
