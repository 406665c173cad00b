package com.vk.voip.ui.logs.app

/**
 * Sending the app's call logs to support.
 */
object AppLogsSending {

    /** Which logs a send covers: none, the last call's, or all kept logs. */
    enum class SendType {
        NONE,
        LAST_CALL,
        ALL,
    }
}
