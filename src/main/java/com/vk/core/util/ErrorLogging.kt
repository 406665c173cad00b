package com.vk.core.util

import com.vk.log.L
import io.reactivex.functions.Consumer

/**
 * An error handler for a subscription whose errors are only logged.
 */
fun errorLoggingConsumer(): Consumer<Throwable> = Consumer { error -> L.e(error) }
