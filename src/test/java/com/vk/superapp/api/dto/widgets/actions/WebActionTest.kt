/*
 * Checks that WebAction.parse picks the action type from the JSON "type" and reads its fields, and
 * that a parsed action survives a Parcel round trip. The tests cover four cases: an open_url
 * action with a nested fallback, a vk_internal action with a music payload, inputs that parse to
 * null, and a vk_internal action with no payload, which throws.
 */
package com.vk.superapp.api.dto.widgets.actions

import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A widget's action read from the JSON of the widget, as the home widgets parse it.
 */
@RunWith(RobolectricTestRunner::class)
class WebActionTest {

    @Test
    fun openUrlWithAFallbackSurvivesAParcel() {
        // The cast fails the test if parse returns null or a different action type.
        val action = WebAction.parse(
            JSONObject(
                """{"type": "open_url", "url": "https://vk.com/app51", "target": "internal", "item_id": 12,
                    "accessibility": {"label": "Open the app"},
                    "fallback_action": {"type": "open_url", "url": "https://vk.com"}}"""
            )
        ) as WebActionOpenUrl

        assertEquals("https://vk.com/app51", action.url)
        assertEquals(WebActionOpenUrl.Target.internal, action.target)
        assertEquals(12L, action.itemId)
        // The JSON has no auth key, so parse derives requiresAuth rather than reading it.
        assertTrue(action.requiresAuth)
        assertEquals("Open the app", action.accessibilityLabel)
        assertEquals("https://vk.com", (action.fallbackAction as WebActionOpenUrl).url)
        // The fallback JSON has no "target", so parse gives it Target.default_.
        assertEquals(WebActionOpenUrl.Target.default_, (action.fallbackAction as WebActionOpenUrl).target)

        val parcel = Parcel.obtain()
        parcel.writeParcelable(action, 0)
        // Rewinds the parcel so readParcelable starts at the data that writeParcelable just wrote.
        parcel.setDataPosition(0)
        // The class loader lets the concrete action, including its nested fallback, be rebuilt
        // from the parcel.
        val back = parcel.readParcelable<WebAction>(WebAction::class.java.classLoader)
        parcel.recycle()
        // This passes only if the read action equals the written one, fallback included.
        assertEquals(action, back)
    }

    @Test
    fun vkInternalMusicPayloadIsRead() {
        val action = WebAction.parse(
            JSONObject("""{"type": "vk_internal", "payload": {"type": "music", "extra": "shuffle", "block_id": "b1", "item_id": 3}}""")
        ) as WebActionVkInternal
        val music = action.payload as WebActionVkInternal.Payload.Music
        assertEquals(WebActionVkInternal.Payload.Music.Extra.SHUFFLE, music.extra)
        assertEquals("b1", music.blockId)
        assertEquals(3, music.itemId)
    }

    @Test
    fun unknownTypesAndEmptyUrlsGiveNoAction() {
        assertNull(WebAction.parse(JSONObject("""{"type": "teleport", "url": "https://vk.com"}""")))
        // An empty url yields no action at all, not an action with an empty address.
        assertNull(WebAction.parse(JSONObject("""{"type": "open_url", "url": ""}""")))
        assertNull(WebAction.parse(JSONObject("""{"type": "vk_internal", "payload": {"type": "unknown"}}""")))
    }

    @Test(expected = JSONException::class)
    fun vkInternalWithoutAPayloadFails() {
        // A missing payload throws, while an unknown payload type (above) returns null.
        WebAction.parse(JSONObject("""{"type": "vk_internal"}"""))
    }
}
