/*
 * Runs requests through a single OkHttp client that is built once per instance, with the
 * dispatcher, event listener and protocol list it is given. The send method turns an HttpRequest
 * into an OkHttp request and runs it synchronously on the calling thread. It then copies the
 * status, headers, body and protocol into an HttpResponse. CronetHttpExecutor extends it and
 * passes its own protocol list.
 */
package com.vk.httpexecutor.okhttp

import android.content.Context
import com.vk.httpexecutor.api.HttpProtocol
import com.vk.httpexecutor.api.HttpRequest
import com.vk.httpexecutor.api.HttpResponse
import com.vk.httpexecutor.api.InterceptingHttpExecutor
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.ExecutorService

/**
 * The OkHttp engine; an event listener, when given, hears each call's events (e.g. its timings).
 */
open class OkHttpExecutor(
    val context: Context,
    executorService: ExecutorService? = null,
    protocols: List<Protocol> = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1),
    eventListener: EventListener? = null,
) : InterceptingHttpExecutor() {

    /**
     * When an executor service is given, it becomes the dispatcher's thread pool; otherwise
     * OkHttp's default dispatcher is used.
     */
    protected val client: OkHttpClient = OkHttpClient.Builder()
        .apply { if (executorService != null) dispatcher(Dispatcher(executorService)) }
        .apply { if (eventListener != null) eventListener(eventListener) }
        .protocols(protocols)
        .build()

    override fun send(request: HttpRequest): HttpResponse {
        // A null body stays null, so the request carries no body; a content type that cannot be
        // parsed gives a body with no media type.
        val body = request.body?.toRequestBody(request.contentType?.toMediaTypeOrNull())
        val builder = Request.Builder().url(request.url).method(request.method, body)
        for ((name, value) in request.headers) {
            // header() replaces any earlier value with the same name, so a repeated request header
            // keeps only its last value.
            builder.header(name, value)
        }
        // use closes the response even if reading the body throws.
        client.newCall(builder.build()).execute().use { response ->
            val headers = LinkedHashMap<String, String>()
            for ((name, value) in response.headers) {
                // A repeated response header keeps only its last value; with two Set-Cookie lines,
                // only the second one survives.
                headers[name] = value
            }
            return HttpResponse(response.code, headers, response.body?.bytes() ?: ByteArray(0), protocolOf(response.protocol))
        }
    }

    /**
     * Any protocol not listed below maps to UNKNOWN.
     */
    private fun protocolOf(protocol: Protocol): HttpProtocol = when (protocol) {
        Protocol.HTTP_1_0 -> HttpProtocol.HTTP_1_0
        Protocol.HTTP_1_1 -> HttpProtocol.HTTP_1_1
        Protocol.HTTP_2, Protocol.H2_PRIOR_KNOWLEDGE -> HttpProtocol.HTTP_2
        Protocol.SPDY_3 -> HttpProtocol.SPDY
        Protocol.QUIC -> HttpProtocol.QUIC
        else -> HttpProtocol.UNKNOWN
    }
}
