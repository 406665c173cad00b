package com.vk.core.util

import android.util.Log
import io.reactivex.functions.Consumer

object ErrorLoggers {

    /**
     * An error consumer for subscriptions that logs the error under the given tag.
     */
    @JvmStatic
    fun logError(tag: String): Consumer<Throwable> = Consumer { Log.e(tag, it.message, it) }
}
