package com.vk.core.util

import com.vk.log.L
import io.reactivex.functions.Consumer

object RxUtil {
    /** The error consumer of a subscription whose failure only needs to be logged. */
    @JvmStatic
    fun errorHandler(): Consumer<Throwable> = Consumer { th -> L.e(th) }
}
