package com.vk.httpexecutor.api

import java.io.IOException

/**
 * A network engine that runs HTTP requests through its interceptors.
 */
interface HttpExecutor {
    @Throws(IOException::class)
    fun execute(request: HttpRequest): HttpResponse

    fun addInterceptor(interceptor: HttpInterceptor)
}

/**
 * Runs the interceptors in the order they were added, then the engine's own call.
 */
abstract class InterceptingHttpExecutor : HttpExecutor {
    private val interceptors = java.util.concurrent.CopyOnWriteArrayList<HttpInterceptor>()

    override fun addInterceptor(interceptor: HttpInterceptor) {
        interceptors.add(interceptor)
    }

    @Throws(IOException::class)
    protected abstract fun send(request: HttpRequest): HttpResponse

    @Throws(IOException::class)
    override fun execute(request: HttpRequest): HttpResponse = proceed(interceptors.toList(), 0, request)

    private fun proceed(chain: List<HttpInterceptor>, index: Int, request: HttpRequest): HttpResponse {
        if (index == chain.size) {
            return send(request)
        }
        return chain[index].intercept(object : HttpInterceptor.Chain {
            override fun request(): HttpRequest = request

            override fun proceed(request: HttpRequest): HttpResponse = proceed(chain, index + 1, request)
        })
    }
}
