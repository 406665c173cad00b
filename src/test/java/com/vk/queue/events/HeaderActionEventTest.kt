/*
 * Checks the header-action queue event for a user: its queue key, and how parse reads uid and
 * badge_counter from the payload's data object.
 */
package com.vk.queue.events

import com.vk.dto.common.id.UserId
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeaderActionEventTest {

    @Test
    fun parsesThePayloadOfTheUsersQueue() {
        val event = HeaderActionEvent(UserId(42))
        // The key is the prefix joined to the user's id, 42 here.
        assertEquals("profilebuttons_42", event.key)
        val payload = event.parse(JSONObject("""{"data":{"uid":"abc","badge_counter":3}}"""))
        assertEquals(HeaderActionEvent.HeaderActionEventPayload("abc", 3), payload)
        // Absent fields give an empty uid and no badge.
        assertEquals(HeaderActionEvent.HeaderActionEventPayload("", 0), event.parse(JSONObject("""{"data":{}}""")))
    }

    /**
     * A payload with no data object throws, while missing fields inside data fall back to
     * defaults.
     */
    @Test(expected = JSONException::class)
    fun eventWithoutDataFails() {
        HeaderActionEvent(UserId(1)).parse(JSONObject("""{"type":"x"}"""))
    }
}
