package com.vk.httpexecutor.api.interceptors

import com.vk.httpexecutor.api.HttpInterceptor
import com.vk.httpexecutor.api.HttpRequest
import com.vk.httpexecutor.api.HttpResponse
import android.os.SystemClock

/**
 * Logs each request and its outcome. Path, header values and body parameters pass through the
 * providers first (e.g. to hide credentials); the detailed lines (headers, parameters, body size)
 * are written only while detailedProvider says so. A failure is logged only when
 * isWaitRequest(request, error) allows it.
 */
class LoggingInterceptor(
    private val detailedProvider: () -> Boolean,
    private val isWaitRequest: (HttpRequest, Throwable) -> Boolean,
    private val pathProvider: (String) -> String,
    private val headerProvider: (String, String) -> String,
    private val paramsProvider: (String) -> String,
    private val debugLogger: (String) -> Unit,
    private val detailedLogger: (String) -> Unit,
) : HttpInterceptor {

    override fun intercept(chain: HttpInterceptor.Chain): HttpResponse {
        val request = chain.request()
        val detailed = detailedProvider()
        val target = request.host() + pathProvider(request.path())
        debugLogger("--> ${request.method} $target")
        if (detailed) {
            for ((name, value) in request.headers) {
                detailedLogger("$name: ${headerProvider(name, value)}")
            }
            request.body?.let { detailedLogger(paramsProvider(String(it, Charsets.UTF_8))) }
        }
        val start = SystemClock.elapsedRealtime()
        val response = try {
            chain.proceed(request)
        } catch (e: Throwable) {
            if (isWaitRequest(request, e)) {
                debugLogger("<-- FAILED ${request.method} $target: $e")
            }
            throw e
        }
        debugLogger("<-- ${response.code} ${request.method} $target (${SystemClock.elapsedRealtime() - start}ms)")
        if (detailed) {
            detailedLogger("body ${response.body.size} bytes over ${response.protocol}")
        }
        return response
    }
}
