package com.vk.im.ui.fragments

import android.os.SystemClock

/**
 * When each dialog was last opened on the chat screen, so the screen loads a dialog from the
 * network again only after some time.
 */
object TimeTracker {

    private val openedAt = HashMap<Int, Long>()

    fun markOpened(dialogId: Int) {
        synchronized(openedAt) {
            openedAt[dialogId] = SystemClock.uptimeMillis()
        }
    }

    /**
     * The ms since [dialogId] was last marked opened, or -1 when it never was.
     */
    fun getElapsedSinceOpened(dialogId: Int): Long {
        val at = synchronized(openedAt) { openedAt[dialogId] } ?: return -1L
        return SystemClock.uptimeMillis() - at
    }
}
