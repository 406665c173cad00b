package errors

import com.vk.log.L

/** Logs a failure nobody has to show. */
object ErrorLogger {
    fun log(e: Throwable) = L.e(e)
}
