package com.vk.httpexecutor.api.interceptors

import com.vk.httpexecutor.api.HttpInterceptor
import com.vk.httpexecutor.api.HttpResponse

/**
 * Sends the app's user agent with every request.
 */
class UserAgentInterceptor(private val userAgent: String) : HttpInterceptor {
    override fun intercept(chain: HttpInterceptor.Chain): HttpResponse =
        chain.proceed(chain.request().withHeader("User-Agent", userAgent))
}
