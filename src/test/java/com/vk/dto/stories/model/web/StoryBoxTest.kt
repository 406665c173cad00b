/*
 * Parses a story box from JSON that holds a background URL, a web attachment and a sticker whose
 * clickable zone carries a hashtag action, then checks that it comes back equal after
 * Serializer.toBytes and fromBytes. The other tests feed JSON that must be rejected with
 * JSONException, and round-trip a time action whose nullable fields are null.
 */
package com.vk.dto.stories.model.web

import com.vk.core.serialize.Serializer
import com.vk.dto.stories.model.actions.ActionHashtag
import com.vk.dto.stories.model.actions.ActionTime
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryBoxTest {

    /**
     * Shared fixture; JUnit builds a new test instance for each test method, so the put in
     * urlAndBlobTogetherAreRejected does not leak into the other tests.
     */
    private val boxJson = JSONObject(
        """{"background_type": "image", "url": "https://x/bg.jpg",
            "attachment": {"text": "Open", "type": "url", "url": "https://vk.com/app1"},
            "stickers": [{"sticker_type": "renderable", "sticker": {"content_type": "image", "url": "https://x/s.png",
              "clickable_zones": [{"action_type": "hashtag", "action": {"hashtag": "#vk"},
                                   "clickable_area": [{"x": 1, "y": 2}, {"x": 3, "y": 4}, 5]}]}}]}"""
    )

    @Test
    fun storyBoxFromJsonRoundTrips() {
        val box = StoryBox.fromJson(boxJson)
        val zone = box.stickers!![0].clickableZones!![0]
        assertEquals("#vk", (zone.action as ActionHashtag).hashtag)
        // The number among the points is dropped.
        assertEquals(2, zone.clickableArea!!.size)
        // Comparing the read-back box for equality checks every parsed part at once, the sticker
        // zones included.
        val back = Serializer.fromBytes<StoryBox>(Serializer.toBytes(box), javaClass.classLoader)!!
        assertEquals(box, back)
        assertEquals("https://vk.com/app1", back.webStoryAttachment!!.url)
    }

    @Test(expected = JSONException::class)
    fun urlAndBlobTogetherAreRejected() {
        // The fixture already has a url, so putting a blob beside it must make parsing throw.
        StoryBox.fromJson(boxJson.put("blob", "data:image/png;base64,AA=="))
    }

    @Test(expected = JSONException::class)
    fun unknownZoneActionIsRejected() {
        // An action_type with no known action kind throws instead of yielding a zone without an
        // action.
        ClickableZone.fromJson(JSONObject("""{"action_type": "dance", "action": {}}"""))
    }

    @Test
    fun timeStickerWithoutTimestampRoundTrips() {
        // Both nulls must be written and read back for the object to stay equal.
        val time = ActionTime("digital", null, "Now", null)
        val back = Serializer.fromBytes<ActionTime>(Serializer.toBytes(time), javaClass.classLoader)!!
        assertEquals(time, back)
        assertNull(back.timestampMs)
        assertTrue(back.style == "digital")
    }
}
