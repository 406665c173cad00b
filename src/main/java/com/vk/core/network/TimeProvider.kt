package com.vk.core.network

/**
 * The time as the server counts it, in ms.
 */
object TimeProvider {
    fun getServerTime(): Long = System.currentTimeMillis()

    /** Now, in ms since the epoch. */
    @JvmStatic
    fun now(): Long = getServerTime()
}
