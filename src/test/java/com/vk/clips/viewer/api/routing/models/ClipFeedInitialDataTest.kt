/*
 * Round-trips ClipFeedInitialData through the serializer and its CREATOR and compares the copy
 * with the original. The first case keeps a pagination key and cache info; the second uses the
 * seven-argument constructor and shows which values the copy loses while still counting as equal.
 */
package com.vk.clips.viewer.api.routing.models

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

@RunWith(RobolectricTestRunner::class)
class ClipFeedInitialDataTest {
    private fun video(id: Int) = VideoFile(JSONObject("""{"id": $id, "owner_id": -7, "title": "Clip $id", "duration": 15}"""))

    /**
     * Writes into an in-memory byte buffer and reads the same bytes back; the !! turns a null
     * result from createFromSerializer into a test failure.
     */
    private fun copy(data: ClipFeedInitialData): ClipFeedInitialData {
        val bytes = ByteArrayOutputStream()
        data.serializeTo(Serializer.of(DataOutputStream(bytes)))
        return ClipFeedInitialData.CREATOR.createFromSerializer(Serializer.of(DataInputStream(ByteArrayInputStream(bytes.toByteArray()))))!!
    }

    @Test
    fun theFeedsStartSurvivesTheSerializerWithItsCacheInfo() {
        val data = ClipFeedInitialData(listOf(video(1), video(2)), "next:2", 1, ClipFeedCacheInfo(listOf("-7_1", "-7_2"), "s1"), true)

        val read = copy(data)

        assertEquals(data, read)
        assertEquals(listOf("Clip 1", "Clip 2"), read.videos.map { it.title })
        assertEquals("s1", read.cacheInfo.sessionId)
    }

    @Test
    fun theDefaultsDropTheCacheInfoAndTheFlag() {
        // 8 or 16 is a bitwise OR, so the sixth argument is 24.
        val data = ClipFeedInitialData(listOf(video(3)), null, 0, ClipFeedCacheInfo(listOf("-7_3"), "s2"), true, 8 or 16, null)

        val read = copy(data)

        assertNull(read.cacheInfo)
        assertNull(read.paginationKey)
        assertEquals(false, read.isLegacyTrackItemPositionEnabled)
        // Passes only if equality ignores the values that differ here, since the copy has no cache
        // info and a false flag while data has both.
        assertEquals(data, read)
    }
}
