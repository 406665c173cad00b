/*
 * Runs real requests through HttpRequestExecutorProvider against a local ApiServer. The config is
 * given lambdas over local vars for the engine type and the credential-filter flag, so changing
 * those vars between calls shows they are read on each request. The test checks the response and
 * the EventsStorage log lines: the user agent appears, and the access_token value is hidden only
 * while filtering is on. ExecutorType.fromId is checked for a known id and for an unknown one,
 * which falls back to the default passed in.
 */
package com.vk.httpexecutor.core

import android.app.Application
import com.vk.httpexecutor.api.HttpRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.ApiServer
import java.util.concurrent.Executors

/** In a sandbox of its own, without the app, so that its own init2 is the first one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.vk.httpexecutor"])
class HttpRequestExecutorProviderTest {
    /**
     * A fresh server seeded with one user is started before each test and closed after it.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann"}]}""")
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun requestsRunOnTheChosenEngineAndTokensAreHiddenInTheLog() {
        var type = HttpRequestExecutorProvider.ExecutorType.OKHTTP
        var filter = true
        // Detailed logging is always on here; the log assertions below rely on logDetailedProvider
        // returning true.
        HttpRequestExecutorProvider.init2(
            HttpRequestExecutorProvider.Config(
                context = RuntimeEnvironment.getApplication(),
                userAgent = "TestApp/1.0",
                executorTypeProvider = { type },
                logDetailedProvider = { true },
                logFilterCredentialsProvider = { filter },
                executorService = Executors.newSingleThreadExecutor(),
            )
        )
        val request = HttpRequest("GET", server.url() + "/method/users.get?user_ids=1&access_token=abc123")

        val response = HttpRequestExecutorProvider.getExecutor().execute(request)
        assertEquals(200, response.code)
        assertTrue(response.bodyString().contains("Ann"))
        // With filtering on, the token's value is replaced by <HIDE> in the logged URL, and the
        // raw value appears in no line.
        assertTrue(EventsStorage.lines().any { it.contains("access_token=<HIDE>") })
        assertFalse(EventsStorage.lines().any { it.contains("abc123") })
        assertTrue(EventsStorage.lines().any { it.contains("User-Agent: TestApp/1.0") })

        // The engine and the filter flag are read on every call.
        type = HttpRequestExecutorProvider.ExecutorType.CRONET_H2
        filter = false
        assertEquals(200, HttpRequestExecutorProvider.getExecutor().execute(request).code)
        // Earlier lines lacked the raw token, so a line containing it can only come from the
        // second request, made with filter set to false.
        assertTrue(EventsStorage.lines().any { it.contains("abc123") })
    }

    @Test
    fun unknownExecutorIdFallsBackToTheDefault() {
        // "cronet_quic" resolves to CRONET_QUIC, while "spdy" matches no type, so the OKHTTP
        // default passed in is returned.
        assertEquals(
            HttpRequestExecutorProvider.ExecutorType.CRONET_QUIC,
            HttpRequestExecutorProvider.ExecutorType.fromId("cronet_quic", HttpRequestExecutorProvider.ExecutorType.OKHTTP),
        )
        assertEquals(
            HttpRequestExecutorProvider.ExecutorType.OKHTTP,
            HttpRequestExecutorProvider.ExecutorType.fromId("spdy", HttpRequestExecutorProvider.ExecutorType.OKHTTP),
        )
    }
}
