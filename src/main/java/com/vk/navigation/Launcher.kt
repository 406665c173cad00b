package com.vk.navigation

import android.content.Context
import com.vk.core.util.ContextUtils

/**
 * What a screen hands its controllers so they can open other screens: the context of the screen's
 * host, with which a screen's [Navigator] opens it.
 */
interface Launcher {
    val context: Context

    /** Opens the [navigator]'s screen for a result, which comes back to the host's onActivityResult. */
    fun startForResult(navigator: Navigator, requestCode: Int) {
        navigator.openForResult(ContextUtils.toActivity(context)!!, requestCode)
    }
}
