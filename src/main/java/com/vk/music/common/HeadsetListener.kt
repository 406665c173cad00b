package com.vk.music.common

/**
 * Told by the headset receivers when a wired headset is plugged in or pulled out.
 */
interface HeadsetListener {
    fun onHeadsetStateChanged(isPlugged: Boolean)
}
