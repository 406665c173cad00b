package com.vk.bridges

import android.content.Context

/**
 * What the music views ask of the app's music screens.
 */
interface MusicBridge {
    /** Opens the full player over the current screen. */
    fun openPlayer(context: Context)
}
