package com.vk.httpexecutor.core

import com.vk.httpexecutor.api.HostAddress
import com.vk.httpexecutor.api.HttpExecutor
import com.vk.httpexecutor.api.HttpInterceptor
import com.vk.httpexecutor.api.HttpRequest
import com.vk.httpexecutor.api.HttpResponse
import java.io.File
import java.net.URI

/**
 * Chooses the engine for each request: Cronet while useCronetProvider says so, else OkHttp. With
 * QUIC on, a request to an aliased host goes to the alias's address (the host's QUIC endpoint),
 * keeping the original host in the Host header. Both providers are read on every request, so a
 * changed setting takes effect at once.
 */
class CompatHttpExecutor(
    eventsStorageDir: File,
    private val okhttpExecutor: HttpExecutor,
    private val cronetExecutor: HttpExecutor,
    private val useCronetProvider: () -> Boolean,
    private val useQuicProvider: () -> Boolean,
    private val veHostAliases: Map<HostAddress, HostAddress>,
) : HttpExecutor {

    init {
        EventsStorage.open(eventsStorageDir)
    }

    override fun execute(request: HttpRequest): HttpResponse {
        if (!useCronetProvider()) {
            return okhttpExecutor.execute(request)
        }
        val alias = if (useQuicProvider()) veHostAliases[HostAddress(request.host(), request.port())] else null
        if (alias == null) {
            return cronetExecutor.execute(request)
        }
        val uri = URI(request.url)
        val routed = URI(uri.scheme, uri.userInfo, alias.host, alias.port ?: -1, uri.path, uri.query, uri.fragment)
        val hostHeader = request.host() + (request.port()?.let { ":$it" } ?: "")
        return cronetExecutor.execute(request.withUrl(routed.toString()).withHeader("Host", hostHeader))
    }

    override fun addInterceptor(interceptor: HttpInterceptor) {
        okhttpExecutor.addInterceptor(interceptor)
        cronetExecutor.addInterceptor(interceptor)
    }
}
