/*
 * Clears the fragment's camera-animating flag when a camera move ends; a cancelled move also
 * resets the scroll offset to 0.
 */
package com.vk.profile.ui.community.adresses

import xsna.MapApi

class DragProgressCallback(
    private val fragment: CommunityAddressesFragment
) : MapApi.CameraCallback {

    override fun onCancel() {
        fragment.setCameraAnimating(false)
        fragment.setScrollOffset(0)
    }

    override fun onFinish() {
        fragment.setCameraAnimating(false)
    }
}
