package com.vk.api.sdk.internal

import com.vk.api.sdk.VKApiManager

/**
 * A piece of API work that may take several calls; it runs on the calling thread.
 */
abstract class ApiCommand<T> {

    @Throws(Exception::class)
    abstract fun onExecute(manager: VKApiManager): T

    @Throws(Exception::class)
    fun execute(manager: VKApiManager): T = onExecute(manager)
}
