/*
 * Sends CustomApiRequest objects, built through its Builder, to a local ApiServer and checks the
 * outcomes. A POST form changes the store and a GET sends its parameters in the address. API
 * errors reach the caller as exceptions. Unlike the other API tests, this one sets neither
 * ApiRequest.host nor a token: the base address comes from the builder, and the token travels as
 * an access_token parameter. It also checks findError on raw bodies, joinUrl, resolveUrl and
 * RequestMethod.parse.
 */
package com.vk.superapp.api.internal.requests.common

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * A mini app's own API call (CustomApiRequest) sent to the API stand-in: a form POST that changes
 * the store, a GET with its parameters in the address, and the API's errors raised to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class CustomApiRequestTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}],
               "subscriptions": [{"id": 7, "app_id": 51, "user_id": 1, "status": "active"}]}"""
        )
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Builds a request on the base address server.url() + "/method/", to which the method name is
     * joined.
     */
    private fun request(method: String, params: Map<String, String>, requestMethod: CustomApiRequest.RequestMethod) =
        CustomApiRequest.Builder.Companion.createBuilder(server.url() + "/method/")
            .setMethod(method)
            .setParams(params)
            .setRequestMethod(requestMethod)
            .build()

    @Test
    fun postsTheFormAndGetsTheAnswer() {
        // The token belongs to user 1, who owns subscription 7.
        val params = mapOf("app_id" to "51", "subscription_id" to "7", "access_token" to server.store().tokenFor(1))
        val json = CustomApiRequest.execute(request("orders.cancelUserSubscription", params, CustomApiRequest.RequestMethod.POST))

        assertEquals(1, json.getInt("response"))
        // No pending_cancel in the form: cancelled at once.
        assertEquals("cancelled", server.store().byId("subscriptions", 7).getString("status"))
    }

    @Test
    fun getSendsTheParametersInTheAddress() {
        // users.get with user_ids 2 answers with an array whose first entry is user 2.
        val json = CustomApiRequest.execute(request("users.get", mapOf("user_ids" to "2"), CustomApiRequest.RequestMethod.GET))

        assertEquals("Boris", json.getJSONArray("response").getJSONObject(0).getString("first_name"))
    }

    @Test
    fun apiErrorsAndEmptyAnswersAreRaised() {
        // No token: the stand-in answers with the API's auth error, and nothing changes.
        try {
            // With no access_token parameter, the server answers with error 5.
            CustomApiRequest.execute(request("orders.cancelUserSubscription", mapOf("app_id" to "51", "subscription_id" to "7"), CustomApiRequest.RequestMethod.POST))
            fail("expected the API's error")
        } catch (e: VKApiExecutionException) {
            assertEquals(5, e.code)
            // The exception carries the name of the method that failed.
            assertEquals("orders.cancelUserSubscription", e.apiMethod)
        }
        // The failed call left the subscription unchanged.
        assertEquals("active", server.store().byId("subscriptions", 7).getString("status"))

        val req = request("users.get", emptyMap(), CustomApiRequest.RequestMethod.GET)
        // A null body counts as an illegal response.
        assertTrue(req.findError("users.get", null) is VKApiIllegalResponseException)
        // A body with "response", even an empty array, has no error.
        assertEquals(null, req.findError("users.get", """{"response": []}"""))
        // For execute, the code comes from the first entry of execute_errors, which gives 6 here.
        assertEquals(6, (req.findError("execute", """{"execute_errors": [{"error_code": 6, "error_msg": "Too many"}]}""") as VKApiExecutionException).code)
    }

    @Test
    fun addressesAndMethodNames() {
        val req = request("", emptyMap(), CustomApiRequest.RequestMethod.GET)
        // joinUrl puts exactly one slash between the parts, whichever side has it or neither.
        assertEquals("a/b", req.joinUrl("a/", "/b"))
        assertEquals("a/b", req.joinUrl("a", "b"))
        assertEquals("a/b", req.joinUrl("a/", "b"))
        // An empty second part leaves the first address unchanged.
        assertEquals("http://h/x", req.resolveUrl("http://h/x", ""))
        // Here "delete" maps to DELETE, and an unknown name such as "fetch" falls back to GET.
        assertEquals(CustomApiRequest.RequestMethod.DELETE, CustomApiRequest.RequestMethod.Companion.parse("delete"))
        assertEquals(CustomApiRequest.RequestMethod.GET, CustomApiRequest.RequestMethod.Companion.parse("fetch"))
    }
}
