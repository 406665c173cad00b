package ru.ok.android.externcalls.sdk.audio

/**
 * The calls SDK's audio log.
 */
interface Logger {

    fun v(tag: String, message: String)

    fun e(tag: String, message: String)

    fun e(tag: String, message: String, error: Throwable)
}
