/*
 * Keys a profile by its peer id for selection lookups in search results.
 */
package com.vk.im.ui.components.contacts

import xsna.Profile

internal object IdMapper : (Profile) -> Long {

    override fun invoke(profile: Profile) = profile.peerId()
}
