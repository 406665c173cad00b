package com.vk.httpexecutor.api

/**
 * Sees every request of an executor before it is sent and its response after.
 */
fun interface HttpInterceptor {
    fun intercept(chain: Chain): HttpResponse

    interface Chain {
        fun request(): HttpRequest
        fun proceed(request: HttpRequest): HttpResponse
    }
}
