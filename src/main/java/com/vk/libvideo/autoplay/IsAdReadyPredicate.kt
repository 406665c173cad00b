/*
 * True for every ad state except NOT_INITIALIZED and INITIALIZING, so NO_AD counts as ready.
 */
package com.vk.libvideo.autoplay

import com.vk.libvideo.ad.AdState

private object IsAdReadyPredicate : (AdState) -> Boolean {
    override fun invoke(state: AdState): Boolean =
        state != AdState.NOT_INITIALIZED && state != AdState.INITIALIZING
}
