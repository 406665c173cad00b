package com.vk.httpexecutor.api

/**
 * An HTTP response: status code, headers, the whole body and the protocol it came over.
 */
class HttpResponse(
    val code: Int,
    val headers: Map<String, String>,
    val body: ByteArray,
    val protocol: HttpProtocol,
) {
    fun bodyString(): String = String(body, Charsets.UTF_8)
}
