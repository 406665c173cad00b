package com.vk.libvideo.autoplay

/**
 * How a video's autoplay plays it: with isAutoPlay its player starts by itself when the autoplay
 * is refreshed, else it is paused.
 */
data class AutoPlayConfig(val isAutoPlay: Boolean = true) {
    companion object {
        /** Clips start by themselves. */
        @JvmField
        val CLIPS = AutoPlayConfig(isAutoPlay = true)
    }
}
