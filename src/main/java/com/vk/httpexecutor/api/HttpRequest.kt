/*
 * Parses the url into a URI lazily, once per instance, for host, port and path; withHeader and
 * withUrl return copies that parse their own url.
 */
package com.vk.httpexecutor.api

import java.net.URI

/**
 * An HTTP request of the app's executors: method, full url, headers and an optional body.
 */
data class HttpRequest(
    val method: String,
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val body: ByteArray? = null,
    val contentType: String? = null,
) {
    private val uri: URI by lazy { URI(url) }

    fun host(): String = uri.host

    /**
     * URI reports -1 when the url has no explicit port, which becomes null.
     */
    fun port(): Int? = uri.port.takeIf { it >= 0 }

    /**
     * The path with its query, e.g. "/method/users.get?user_ids=1".
     */
    fun path(): String = uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")

    fun withHeader(name: String, value: String): HttpRequest = copy(headers = headers + (name to value))

    fun withUrl(newUrl: String): HttpRequest = copy(url = newUrl)

    /**
     * Bodies are compared by content, since arrays compare by reference; hashCode also hashes the
     * body by content and leaves out contentType, which equal requests share anyway.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpRequest) return false
        return method == other.method && url == other.url && headers == other.headers &&
            (body?.contentEquals(other.body ?: return false) ?: (other.body == null)) && contentType == other.contentType
    }

    override fun hashCode(): Int = ((method.hashCode() * 31 + url.hashCode()) * 31 + headers.hashCode()) * 31 + (body?.contentHashCode() ?: 0)
}
