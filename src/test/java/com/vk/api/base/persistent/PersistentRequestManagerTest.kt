/*
 * Checks PersistentRequestManager's offline queue against the ApiServer stub. Requests are
 * enqueued, and each simulated connectivity broadcast lets the manager try them. The AuthProvider
 * registered in setUp reads the test's authorized field, so a test controls sign-in by flipping
 * that field between broadcasts. Sending finishes after the broadcast returns, so results are
 * polled from the stub's messages store.
 */
package com.vk.api.base.persistent

import android.content.Intent
import android.net.ConnectivityManager
import com.vk.api.base.ApiRequest
import com.vk.common.storage.KeyValueCache
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.ApiServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PersistentRequestManagerTest {
    private lateinit var server: ApiServer
    /**
     * Read on every isAuthorized call; it stays false until a test sets it.
     */
    private var authorized = false

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":1,"first_name":"Ann"},{"id":2,"first_name":"Bob"}],"messages":[]}""")
        ApiRequest.host = server.url()
        // The request itself carries user 1's token, so the AuthProvider flag is the only gate the
        // tests vary.
        ApiRequest.accessToken = server.store().tokenFor(1)
        PersistentRequestManager.register(RuntimeEnvironment.getApplication(), object : PersistentRequestManager.AuthProvider {
            override val isAuthorized: Boolean
                get() = authorized
        })
    }

    @After
    fun tearDown() {
        // A sent request leaves the queue only after its answer is read: the next test starts once it has.
        val until = System.currentTimeMillis() + 5_000
        // The queue is read from KeyValueCache under persistent_request_queue, and a missing value
        // counts as empty; the wait gives up after 5 seconds.
        while (KeyValueCache.get("persistent_request_queue").blockingFirst(emptyList()).isNotEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
        }
        ApiRequest.accessToken = null
        server.close()
    }

    private fun sentMessages(): Int = server.store().all("messages").size

    private fun connectivityReturns() {
        // Delivers a CONNECTIVITY_ACTION intent straight to onReceive, then advances the main
        // looper by 10 seconds and runs whatever became due.
        PersistentRequestManager.onReceive(RuntimeEnvironment.getApplication(), Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
    }

    /**
     * Polls for up to 10 seconds until the stub holds exactly expected messages; callers assert
     * the count afterwards, so a timeout shows up as a failed assertion.
     */
    private fun waitFor(expected: Int) {
        val until = System.currentTimeMillis() + 10_000
        while (sentMessages() != expected && System.currentTimeMillis() < until) {
            Thread.sleep(50)
        }
    }

    @Test
    fun queuedRequestIsSentWhenConnectivityReturnsAndUserIsSignedIn() {
        val request = ApiRequest<JSONObject>("messages.send").param("peer_id", 2).param("message", "offline hello")
        PersistentRequestManager.enqueueRequest(request)

        // Signed out: the request stays in the queue.
        connectivityReturns()
        // A fixed half-second pause gives a wrongly sent request time to land before the check
        // that none did.
        Thread.sleep(500)
        assertEquals(0, sentMessages())

        // Once signed in, the next broadcast sends the queued request, and exactly one message
        // arrives.
        authorized = true
        connectivityReturns()
        waitFor(1)
        assertEquals(1, sentMessages())
        assertEquals("offline hello", server.store().all("messages")[0].getString("text"))
    }

    @Test
    fun requestRejectedForGoodIsDroppedAndTheNextOneRuns() {
        authorized = true
        // No text: the API answers error 100, which will never pass, so the request leaves the queue.
        PersistentRequestManager.enqueueRequest(ApiRequest<JSONObject>("messages.send").param("peer_id", 2))
        // This request is queued behind the failing one, so it is sent only if the manager drops
        // the rejected request instead of stopping at it.
        PersistentRequestManager.enqueueRequest(ApiRequest<JSONObject>("messages.send").param("peer_id", 2).param("message", "second"))
        connectivityReturns()
        waitFor(1)
        assertEquals(1, sentMessages())
        assertEquals("second", server.store().all("messages")[0].getString("text"))
    }
}
