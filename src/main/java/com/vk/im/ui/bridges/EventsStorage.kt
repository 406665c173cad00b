package com.vk.im.ui.bridges

import android.content.Context

/**
 * What the chat's banners ask of the app: a launcher for the links they hold.
 */
interface EventsStorage {
    fun launcher(): LinkLauncher

    interface LinkLauncher {
        fun openLink(context: Context, link: String)
    }
}
