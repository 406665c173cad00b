/*
 * Returns true when the new ad state is the same instance as the previous one, or is INITIALIZING
 * or NO_AD.
 */
package com.vk.libvideo.autoplay

import com.vk.libvideo.ad.AdState

private object AdStateChangeFilter : (AdState, AdState) -> Boolean {
    override fun invoke(previous: AdState, current: AdState): Boolean =
        previous === current ||
            current === AdState.INITIALIZING ||
            current === AdState.NO_AD
}
