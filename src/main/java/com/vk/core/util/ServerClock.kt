/*
 * Divides TimeProvider's server time by 1000 and truncates it to an Int.
 */
package com.vk.core.util

import com.vk.core.network.TimeProvider

/** The server's time. */
object ServerClock {
    fun currentTimeSeconds(): Int = (TimeProvider.getServerTime() / 1000).toInt()
}
