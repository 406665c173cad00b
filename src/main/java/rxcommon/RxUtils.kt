package rxcommon

import com.vk.log.L
import io.reactivex.rxjava3.functions.Consumer

object RxUtils {
    /** The error handler of a subscription whose errors are only logged. */
    @JvmStatic
    fun errorConsumer(): Consumer<Throwable> = Consumer { L.e(it) }
}
