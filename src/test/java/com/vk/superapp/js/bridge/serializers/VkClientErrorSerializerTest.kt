/*
 * Checks that VkClientErrorSerializer writes a ClientError as error_type, request_id and
 * error_data, where error_data is the object under the key named by the error type, not the
 * wrapper around it.
 */
package com.vk.superapp.js.bridge.serializers

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import shared.ClientError

/**
 * A bridge request's error as the page receives it.
 */
class VkClientErrorSerializerTest {
    /**
     * Gson writes field names as keys, so these classes produce client_error: {error_code,
     * error_reason}.
     */
    private class Reason(val error_code: Int, val error_reason: String)
    private class Data(val client_error: Reason)

    @Test
    fun errorDataIsUnwrappedFromItsKind() {
        val gson = GsonBuilder().registerTypeAdapter(ClientError::class.java, VkClientErrorSerializer.instance).create()
        val json = gson.toJsonTree(ClientError("client_error", "req-1", Data(Reason(4, "User denied")))).asJsonObject

        assertEquals("client_error", json.get("error_type").asString)
        assertEquals("req-1", json.get("request_id").asString)
        /**
         * error_code is read directly under error_data, which shows the client_error wrapper was
         * removed.
         */
        assertEquals(4, json.getAsJsonObject("error_data").get("error_code").asInt)
        assertEquals("User denied", json.getAsJsonObject("error_data").get("error_reason").asString)
    }
}
