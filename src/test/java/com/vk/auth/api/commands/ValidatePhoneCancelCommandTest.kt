/*
 * Sends the phone-validation cancel command to a local API server without an access token. A valid
 * call stores the sid and the wire form of the reason, while an empty sid is refused with
 * VKApiExecutionException and nothing is stored.
 */
package com.vk.auth.api.commands

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.main.AuthModel
import com.vk.auth.main.VkAuthModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class ValidatePhoneCancelCommandTest {
    private lateinit var server: ApiServer
    private val authModel: AuthModel = VkAuthModel()

    @Before
    fun setUp() {
        server = ApiServer.start("{\"users\":[{\"id\":1,\"first_name\":\"Ann\",\"login\":\"ann\",\"password\":\"pw\"}]}")
        ApiRequest.host = server.url()
        // No access token, so the call runs without a signed-in user.
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    @Test
    fun cancelIsSentWithTheSidAndTheWireReason() {
        ValidatePhoneCancelCommand("sid-5", ValidatePhoneCancelCommand.Reason.BACK_BUTTON, authModel).executeSync()

        val cancels = server.store().all("phone_validation_cancels")
        assertEquals(1, cancels.size)
        assertEquals("sid-5", cancels[0].getString("sid"))
        // The BACK_BUTTON reason is sent as "back_system_button".
        assertEquals("back_system_button", cancels[0].getString("reason"))
    }

    @Test
    fun emptySidIsRefusedByTheServer() {
        try {
            ValidatePhoneCancelCommand("", ValidatePhoneCancelCommand.Reason.SUPPORT, authModel).executeSync()
            // Reached only if the server accepted the empty sid.
            fail("expected an API error")
        } catch (e: VKApiExecutionException) {
            assertEquals(0, server.store().all("phone_validation_cancels").size)
        }
    }
}
