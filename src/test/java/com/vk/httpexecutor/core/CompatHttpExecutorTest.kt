/*
 * Checks how CompatHttpExecutor chooses between its two engines and rewrites hosts. Two Recording
 * executors are passed as the okhttp and cronet engines, and two captured flags read through
 * lambdas are flipped between calls, showing the choice is made per request. With QUIC on, a
 * request to a host in the alias map goes to the mapped host and port with the original host in
 * the Host header, while other hosts pass through unchanged.
 */
package com.vk.httpexecutor.core

import com.vk.httpexecutor.api.HostAddress
import com.vk.httpexecutor.api.HttpExecutor
import com.vk.httpexecutor.api.HttpInterceptor
import com.vk.httpexecutor.api.HttpProtocol
import com.vk.httpexecutor.api.HttpRequest
import com.vk.httpexecutor.api.HttpResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class CompatHttpExecutorTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Keeps every request it receives, in order, and answers each with an empty 200 over HTTP/1.1;
     * added interceptors are ignored.
     */
    private class Recording : HttpExecutor {
        val requests = mutableListOf<HttpRequest>()
        override fun execute(request: HttpRequest): HttpResponse {
            requests.add(request)
            return HttpResponse(200, emptyMap(), ByteArray(0), HttpProtocol.HTTP_1_1)
        }

        override fun addInterceptor(interceptor: HttpInterceptor) = Unit
    }

    @Test
    fun engineFollowsTheProvidersAndQuicRoutesAliasedHosts() {
        val okhttp = Recording()
        val cronet = Recording()
        var cronetOn = false
        var quicOn = false
        val executor = CompatHttpExecutor(
            folder.root, okhttp, cronet, { cronetOn }, { quicOn },
            mapOf(HostAddress("api.test") to HostAddress("quic.test", 6121)),
        )
        val request = HttpRequest("GET", "https://api.test/method/users.get?user_ids=1")

        executor.execute(request)
        assertEquals(1, okhttp.requests.size)

        cronetOn = true
        executor.execute(request)
        assertEquals("https://api.test/method/users.get?user_ids=1", cronet.requests[0].url)

        // Worked example: api.test maps to quic.test:6121, so the URL keeps its path and query and
        // only the authority changes.
        quicOn = true
        executor.execute(request)
        executor.execute(HttpRequest("GET", "https://other.test/x"))
        assertEquals("https://quic.test:6121/method/users.get?user_ids=1", cronet.requests[1].url)
        assertEquals("api.test", cronet.requests[1].headers["Host"])
        assertEquals("https://other.test/x", cronet.requests[2].url)
        // okhttp still holds only the first request, since all three later ones were sent while
        // cronetOn was true.
        assertEquals(1, okhttp.requests.size)
    }
}
