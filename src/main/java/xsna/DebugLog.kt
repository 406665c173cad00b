package xsna

import com.vk.log.L

/**
 * Debug messages of the startup machinery.
 */
object DebugLog {
    @JvmStatic
    fun log(message: String) {
        L.d(message)
    }
}
