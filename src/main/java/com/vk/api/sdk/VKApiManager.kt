package com.vk.api.sdk

import com.vk.api.base.ApiRequest
import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONObject

/**
 * Sends method calls to the API host set in [ApiRequest.host] with the signed-in user's token
 * and hands the raw answer to a parser; API errors come back as
 * [com.vk.api.sdk.exceptions.VKApiExecutionException].
 */
open class VKApiManager {

    @Throws(Exception::class)
    open fun <T> execute(call: ApiMethodCall, parser: VKApiResponseParser<T>): T {
        val request = object : ApiRequest<T>(call.method) {
            override fun parse(r: JSONObject): T = parser.parse(r.toString())
        }
        for ((name, value) in call.params) {
            request.param(name, value)
        }
        return request.executeSync()
    }

    /**
     * Runs [cmd] against this manager on the calling thread.
     */
    @Throws(Exception::class)
    open fun <T> submit(cmd: ApiCommand<T>): T = cmd.execute(this)
}
