package com.vk.common.lifecycle

import xsna.AppStateTracker

/**
 * Told when the app comes to the foreground (its first activity starts) and when it leaves it (its
 * last activity stops), with the time of the change.
 */
interface ForegroundListener : AppStateTracker.AppStateListener {
    fun onAppStateChanged(time: Long, foreground: Boolean)

    override fun onAppOpened(time: Long) = onAppStateChanged(time, true)

    override fun onAppClosed(time: Long) = onAppStateChanged(time, false)
}
