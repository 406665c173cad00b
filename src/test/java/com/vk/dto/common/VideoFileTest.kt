/*
 * Checks how VideoFile reads API JSON, what it keeps across a Serializer round trip, and how two
 * videos compare. The apiVideo string fills most fields, including nested likes, reposts, image
 * sizes and a files map. The other tests use near-empty objects to check defaults and the external
 * and restricted flags.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import com.vk.dto.common.data.JsonModelParser
import com.vk.dto.common.id.UserId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoFileTest {

    /**
     * The files map has just three keys, mp4_240, mp4_720 and mp4_2160. This shows which quality
     * level each one fills and that a level with no source stays null.
     */
    private val apiVideo = """{"id": 456239017, "owner_id": -20, "title": "Launch", "description": "Stream",
        "duration": 125, "date": 1700000000, "access_key": "ak1", "views": 3400, "comments": 12,
        "width": 1280, "height": 720, "can_edit": 1, "added": 1, "live": 1,
        "image": [{"url": "https://img/130.jpg", "width": 130, "height": 96}, {"url": "https://img/800.jpg", "width": 800, "height": 450}],
        "likes": {"count": 51, "user_likes": 1}, "reposts": {"count": 4, "user_reposted": 0},
        "files": {"mp4_240": "https://v/240.mp4", "mp4_720": "https://v/720.mp4", "mp4_2160": "https://v/2160.mp4"}}"""

    @Test
    fun videoListFromApiJsonWrittenAndReadBack() {
        // The catalog blocks parse their "videos" array through VideoFile.PARSER.
        val videos = JsonModelParser.parseList(JSONObject("""{"videos": [$apiVideo, {"id": 7, "owner_id": 3}]}"""), "videos", VideoFile.PARSER)
        // parseList reads the array under "videos" and yields one VideoFile per element, here two,
        // the second with only ids.
        assertEquals(2, videos.size)
        val video = videos[0]
        assertEquals(UserId(-20), video.ownerId)
        assertEquals(456239017, video.videoId)
        // toString joins owner id and video id with an underscore, giving "-20_456239017".
        assertEquals("-20_456239017", video.toString())
        assertEquals(51, video.likesCount)
        // isLiked comes from likes.user_likes being 1, and isReposted stays false because
        // reposts.user_reposted is 0.
        assertTrue(video.isLiked)
        assertFalse(video.isReposted)
        // mp4_240 fills urlLevel2, mp4_720 fills urlLevel5 and mp4_2160 fills urlLevel8; urlLevel3
        // has no source here and stays null.
        assertEquals("https://v/240.mp4", video.urlLevel2)
        assertEquals("https://v/720.mp4", video.urlLevel5)
        assertEquals("https://v/2160.mp4", video.urlLevel8)
        assertNull(video.urlLevel3)
        // From the two sizes, 130 and 800 wide, a request for 500 returns the 800-wide image, not
        // the 130-wide one.
        assertEquals(800, video.image.getSize(500)!!.width)

        val back = Serializer.fromBytes<VideoFile>(Serializer.toBytes(video), VideoFile::class.java.classLoader)!!
        // Equality only proves that owner and id match, as the last test shows. The field checks
        // below are what prove the other fields were written and read.
        assertEquals(video, back)
        assertEquals("Launch", back.title)
        assertEquals("ak1", back.accessKey)
        assertEquals(125, back.duration)
        assertEquals(3400, back.views)
        assertEquals(12, back.commentsCount)
        assertEquals(4, back.repostsCount)
        assertTrue(back.isLiked && back.isLive && back.isEditable && back.addedToLibrary)
        assertEquals(video.image, back.image)
        assertEquals(video.urlLevel8, back.urlLevel8)
        // lastUpdated is compared as well, so it must be carried through the serializer rather
        // than set anew on reading.
        assertEquals(video.lastUpdated, back.lastUpdated)
    }

    @Test
    fun bareVideoKeepsDefaultsAndIsNotExternalOrRestricted() {
        // With only id and owner_id, text fields stay null, counts stay 0, every flag is false and
        // the image is empty; the round trip keeps the nulls.
        val video = VideoFile(JSONObject("""{"id": 7, "owner_id": 3}"""))
        assertNull(video.title)
        assertEquals(0, video.likesCount)
        assertFalse(video.isLiked || video.isLive || video.isExternal || video.isRestricted)
        assertTrue(video.image.isEmpty())
        val back = Serializer.fromBytes<VideoFile>(Serializer.toBytes(video), VideoFile::class.java.classLoader)!!
        assertNull(back.title)
        assertNull(back.urlLevel2)
    }

    @Test
    fun externalAndRestrictedVideosAreMarked() {
        // A files map holding only an "external" entry sets isExternal and leaves urlLevel2 null,
        // and a restriction object sets isRestricted.
        val video = VideoFile(JSONObject("""{"id": 1, "owner_id": 2, "files": {"external": "https://yt/x"}, "restriction": {"title": "18+"}}"""))
        assertTrue(video.isExternal)
        assertTrue(video.isRestricted)
        assertNull(video.urlLevel2)
    }

    @Test
    fun sameVideoIsEqualOnlyByOwnerAndId() {
        val a = VideoFile(JSONObject("""{"id": 5, "owner_id": 1, "title": "a"}"""))
        val b = VideoFile(JSONObject("""{"id": 5, "owner_id": 1, "title": "b"}"""))
        val otherOwner = VideoFile(JSONObject("""{"id": 5, "owner_id": -1}"""))
        // a and b differ only in title yet are equal and share a hash code, while the same id
        // under owner -1 is a different video.
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, otherOwner)
    }
}
