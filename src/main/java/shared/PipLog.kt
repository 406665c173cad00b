package shared

import com.vk.log.L

/**
 * The picture-in-picture log lines, in the app log.
 */
object PipLog {
    private const val TAG = "Pip"

    @JvmStatic
    fun log(message: String) {
        L.debug(TAG, message)
    }
}
