/*
 * Runs OrdersCancelUserSubscription against a local ApiServer seeded with two users, each holding
 * one subscription to app 51. Before each test the client is pointed at the server and signed in
 * as user 1; after each test the token is cleared and the server closed. The tests check three
 * things: a cancel moves the subscription to pending_cancel, a subscription of another user or
 * another app gives API error 104 and stays active, and parse maps any response but 1 to ERROR.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * A mini app's subscription cancelled through the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OrdersCancelUserSubscriptionTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}],
               "subscriptions": [{"id": 7, "app_id": 51, "user_id": 1, "status": "active"},
                                 {"id": 8, "app_id": 51, "user_id": 2, "status": "active"}]}"""
        )
        // ApiRequest.host and accessToken are shared static settings, so they must be set before
        // any executeSync.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun cancelsTheSubscriptionUntilThePeriodEnds() {
        val result = OrdersCancelUserSubscription(51, 7).executeSync()

        assertEquals(OrdersCancelUserSubscription.CancelResult.SUCCESS, result)
        assertEquals("pending_cancel", server.store().byId("subscriptions", 7).getString("status"))
    }

    @Test
    fun anotherUsersOrAnotherAppsSubscriptionIsNotFound() {
        // Each pair is (appId, subscriptionId): subscription 8 belongs to user 2, and subscription
        // 7 belongs to app 51, not 52.
        for ((appId, id) in listOf(51 to 8, 52 to 7)) {
            try {
                OrdersCancelUserSubscription(appId, id).executeSync()
                fail("expected an API error for app $appId subscription $id")
            } catch (e: VKApiExecutionException) {
                assertEquals(104, e.code)
            }
        }
        // Checked after the loop, so neither failed call may have changed either row.
        assertEquals("active", server.store().byId("subscriptions", 7).getString("status"))
        assertEquals("active", server.store().byId("subscriptions", 8).getString("status"))
    }

    @Test
    fun anAnswerOtherThanOneIsAnError() {
        val request = OrdersCancelUserSubscription(51, 7)
        // parse runs on a hand-made body without the server; a response of 0 maps to ERROR.
        assertEquals(OrdersCancelUserSubscription.CancelResult.ERROR, request.parse(org.json.JSONObject("""{"response": 0}""")))
    }
}
