/*
 * Round-trips clip-related models through both their JSON form and the Serializer: draft music,
 * deepfake info with its loading state, and MaskLight. The JSON checks write with toJSONObject and
 * feed the result back to the JSON constructor, so both directions must use the same keys.
 */
package com.vk.dto.common.clips

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.masks.MaskLight
import com.vk.dto.music.StoryMusicInfo
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipParamsTest {

    @Test
    fun draftMusicSurvivesJsonAndSerializer() {
        val music = ClipsDraftMusic(StoryMusicInfo("Song", "Band", "/sdcard/song.mp3", 1000, 16000), 0.5f)
        // The JSON is turned into a string and parsed again, so the constructor sees freshly
        // parsed values rather than the objects toJSONObject put in.
        val fromJson = ClipsDraftMusic(JSONObject(music.toJSONObject().toString()))
        assertEquals(music, fromJson)
        val back = Serializer.fromBytes<ClipsDraftMusic>(Serializer.toBytes(fromJson), javaClass.classLoader)!!
        assertEquals(music, back)
    }

    @Test(expected = JSONException::class)
    fun draftMusicNeedsItsVolume() {
        // toJSONObject writes volume even for music given only a title; once it is removed the
        // constructor throws, so volume is required on reading.
        val json = ClipsDraftMusic(StoryMusicInfo("Song", null, null)).toJSONObject()
        json.remove("volume")
        ClipsDraftMusic(json)
    }

    @Test
    fun deepfakeInfoKeepsItsLoadingState() {
        val state = DeepfakeLoadingState("anime", DeepfakeLoadingState.Status.UPLOADED, originalVideoId = 77L)
        val info = DeepfakeInfo(referencedGeneratedVideoId = 5L, referencedModel = "anime", loadingState = state)
        val back = Serializer.fromBytes<DeepfakeInfo>(Serializer.toBytes(info), javaClass.classLoader)!!
        assertEquals(info, back)
        // The loading state is carried in the JSON output too, since the state read from it equals
        // the one passed in.
        val fromJson = DeepfakeInfo(info.toJSONObject())
        assertEquals(state, fromJson.loadingState)
        // Without "referenced_generated_video_id" the id reads as 0, not null.
        assertEquals(0L, DeepfakeInfo(JSONObject()).referencedGeneratedVideoId)
        // An empty object gives a null loadingState.
        assertNull(DeepfakeInfo(JSONObject()).loadingState)
    }

    @Test
    fun maskLightRoundTrips() {
        val mask = MaskLight(JSONObject("""{"id": 3, "owner_id": -10, "section_id": 2}"""))
        assertEquals(UserId(-10), mask.ownerId)
        // ownerId is read as a UserId and written back as a plain long under owner_id.
        assertEquals(-10L, mask.toJSONObject().getLong("owner_id"))
        val back = Serializer.fromBytes<MaskLight>(Serializer.toBytes(mask), javaClass.classLoader)!!
        // The two JSON strings are compared, so the check rests on what is written rather than on
        // MaskLight equality.
        assertEquals(mask.toJSONObject().toString(), back.toJSONObject().toString())
    }
}
