package xsna

import com.vk.core.network.TimeProvider

/**
 * The clock that stamps when loaded data was made: the server's time, as TimeProvider keeps it.
 */
object TimeSource {
    fun currentTime(): Long = TimeProvider.getServerTime()
}
