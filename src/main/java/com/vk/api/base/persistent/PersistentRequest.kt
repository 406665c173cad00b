package com.vk.api.base.persistent

import com.vk.api.base.ApiRequest
import java.lang.reflect.Method

/**
 * A request kept in the offline queue, with the static method to call with its answer once it
 * has run.
 */
data class PersistentRequest(
    val request: ApiRequest<*>,
    val callback: Method? = null,
)

fun ApiRequest<*>.toPersistentRequest(): PersistentRequest = PersistentRequest(this)
