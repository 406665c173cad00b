/*
 * Checks that a single-queue response and its widget updates compare by value across all fields,
 * timestamp and scheme included, and that the schemes keep their wire strings in listed order.
 */
package com.vk.queuesync.event

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleQueueResponseTest {

    @Test
    fun responsesCompareByAllFieldsAndSchemesKeepTheirServerValues() {
        val update = SingleQueueResponse.WidgetUpdate(5, "w5", SingleQueueResponse.UpdateScheme.RERENDER)
        val a = SingleQueueResponse("widget", 1, listOf(update), 100)
        // The expected side builds a new but equal update, so list equality goes by content, not
        // by the same instance.
        assertEquals(a, SingleQueueResponse("widget", 1, listOf(SingleQueueResponse.WidgetUpdate(5, "w5", SingleQueueResponse.UpdateScheme.RERENDER)), 100))
        assertEquals(a.hashCode(), SingleQueueResponse("widget", 1, listOf(update), 100).hashCode())
        // A later timestamp is another response.
        assertNotEquals(a, SingleQueueResponse("widget", 1, listOf(update), 101))
        assertNotEquals(update, SingleQueueResponse.WidgetUpdate(5, "w5", SingleQueueResponse.UpdateScheme.HIDE))
        // allSchemes is compared as an ordered list, so its order is part of what is checked.
        assertEquals(listOf("load_from_api", "rerender", "hide"), SingleQueueResponse.UpdateScheme.allSchemes().map { it.value })
        // Raw payloads match only when they hold the same JSON object.
        val json = JSONObject("{\"a\":1}")
        assertEquals(SingleQueueResponse.WidgetPayload(json), SingleQueueResponse.WidgetPayload(json))
        // JSONObject keeps identity equals, so a payload built from an equal-looking object is not
        // equal.
        assertNotEquals(SingleQueueResponse.WidgetPayload(json), SingleQueueResponse.WidgetPayload(JSONObject("{\"a\":1}")))
    }
}
