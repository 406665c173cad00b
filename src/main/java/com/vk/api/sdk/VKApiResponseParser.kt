package com.vk.api.sdk

/**
 * Turns the raw JSON text of an API answer into a result.
 */
interface VKApiResponseParser<T> {
    fun parse(response: String): T
}
