/*
 * Holds a thread-safe map of headers that can be changed at any time and merges it into each
 * request as it passes the chain.
 */
package com.vk.httpexecutor.api.interceptors

import com.vk.httpexecutor.api.HttpInterceptor
import com.vk.httpexecutor.api.HttpResponse
import java.util.concurrent.ConcurrentHashMap

/**
 * Adds the app's common headers to every request; a header the request already has is kept.
 */
class HeadersInterceptor : HttpInterceptor {
    private val headers = ConcurrentHashMap<String, String>()

    fun setHeader(name: String, value: String?) {
        // A null value removes the header, since the concurrent map accepts no null values.
        if (value == null) headers.remove(name) else headers[name] = value
    }

    override fun intercept(chain: HttpInterceptor.Chain): HttpResponse {
        var request = chain.request()
        for ((name, value) in headers) {
            // Names compare ignoring case, so "user-agent" on the request keeps a common
            // "User-Agent" out.
            if (request.headers.keys.none { it.equals(name, ignoreCase = true) }) {
                request = request.withHeader(name, value)
            }
        }
        return chain.proceed(request)
    }
}
