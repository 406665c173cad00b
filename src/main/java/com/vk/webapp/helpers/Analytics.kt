package com.vk.webapp.helpers

/** Where a built-in web screen counts the commands its page ran, and how each ended. */
interface Analytics {
    fun onCommand(method: String, succeeded: Boolean)
}
