package com.vk.core.util

import com.vk.log.L
import io.reactivex.functions.Consumer

object RxUtil {
    /** The error consumer of a subscription whose failure only needs to be logged. */
    @JvmStatic
    fun errorHandler(): Consumer<Throwable> = Consumer { th -> L.e(th) }

    /** Takes a value and does nothing with it. */
    @JvmStatic
    fun <T> emptyConsumer(): Consumer<T> = Consumer { }

    /** Logs an error with the tag. */
    @JvmStatic
    fun logError(tag: String): Consumer<Throwable> = Consumer { th -> L.e(th, tag) }

    /** Logs an error. */
    @JvmStatic
    fun logErrors(): Consumer<Throwable> = Consumer { th -> L.e(th) }

    /** Logs an error (for RxJava 3 subscriptions). */
    @JvmStatic
    fun errorConsumer(): io.reactivex.rxjava3.functions.Consumer<Throwable> = io.reactivex.rxjava3.functions.Consumer { th -> L.e(th) }
}
