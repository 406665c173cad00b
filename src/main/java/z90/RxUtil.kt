package z90

import com.vk.log.L
import io.reactivex.functions.Consumer

object RxUtil {
    /** Takes a value and does nothing with it. */
    @JvmStatic
    fun <T> emptyConsumer(): Consumer<T> = Consumer { }

    /** Logs an error with the tag. */
    @JvmStatic
    fun logError(tag: String): Consumer<Throwable> = Consumer { th -> L.e(th, tag) }

    /** Logs an error. */
    @JvmStatic
    fun logErrors(): Consumer<Throwable> = Consumer { th -> L.e(th) }
}
