package com.vk.bridges

import com.vk.core.util.AppContextHolder
import com.vk.im.auth.ImAuth

/**
 * The signed-in account as other parts of the app see it.
 */
interface AccountBridge {

    /** The signed-in user's id; 0 while nobody is signed in. */
    fun accountId(): Long

    companion object {
        /** The bridge the app runs with; a host may put its own in its place. */
        @JvmStatic
        var impl: AccountBridge = object : AccountBridge {
            override fun accountId(): Long = ImAuth.restore(AppContextHolder.context) ?: 0L
        }

        @JvmStatic
        fun get(): AccountBridge = impl
    }
}
