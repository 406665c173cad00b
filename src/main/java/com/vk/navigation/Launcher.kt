package com.vk.navigation

import android.content.Context

/**
 * What a screen hands its controllers so they can open other screens: the context of the screen's
 * host, with which a screen's [Navigator] opens it.
 */
interface Launcher {
    val context: Context
}
