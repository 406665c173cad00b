package com.vk.core.apps

import com.vk.core.util.AppContextHolder

/** The running app as the screens that ask which one they run in see it. */
object AppsProvider {
    @JvmStatic
    fun current(): String = AppContextHolder.context.packageName
}
