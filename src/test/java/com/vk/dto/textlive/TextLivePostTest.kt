/*
 * Parses a text live post from JSON together with an optional attachment and an owners map, then
 * round-trips it through Serializer bytes. The text post's author is looked up by
 * textpost_author_id and the live owner by textlive_owner_id, both as keys into the owners map.
 * With no map or no attachment, those fields stay null.
 */
package com.vk.dto.textlive

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.photo.Photo
import com.syvitix.android.attachments.PhotoAttachment
import com.vk.dto.common.Image
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextLivePostTest {

    private val author = Owner(UserId(7), "Ann Lee", "https://x/a.jpg")
    private val channel = Owner(UserId(-3), "News", null)
    /**
     * Keyed by uid so that author id 7 and owner id -3 in the JSON resolve to these two owners.
     */
    private val owners = mapOf(author.uid to author, channel.uid to channel)

    private val postJson = JSONObject(
        """{"textlive_id": 11, "url": "https://vk.com/textlive11", "title": "Match", "text": "Goal!",
            "online": 120, "is_live": 1, "textpost_date": 1700000000, "textpost_author_id": 7,
            "textlive_owner_id": -3, "views_count": 500, "textposts_count": 9, "textpost_is_important": true}"""
    )

    @Test
    fun textLivePostFromJsonRoundTrips() {
        val photo = Photo(Image(JSONObject("""{"s": [{"url": "https://x/p.jpg", "width": 10, "height": 10}]}""").getJSONArray("s")), 1, UserId(-3))
        // is_live comes in as 1 and is read as true.
        val post = TextLivePost.Companion().parse(postJson, PhotoAttachment(photo), owners)
        // The date comes in seconds and is kept in milliseconds.
        assertEquals(1700000000000L, post.base.date)
        assertTrue(post.base.live)
        assertEquals(author, post.base.author)
        // post.author is the live owner -3, while base.author is the text post's author 7.
        assertEquals(channel, post.author)

        val back = Serializer.fromBytes<TextLivePost>(Serializer.toBytes(post), javaClass.classLoader)!!
        assertEquals(11, back.base.id)
        assertEquals("Goal!", back.base.text)
        assertEquals(9, back.base.textpostsCount)
        assertEquals(author, back.base.author)
        assertEquals(channel, back.author)
        // The photo attachment is written with the post and read back as a PhotoAttachment holding
        // an equal photo.
        assertEquals(photo, (back.attachment as PhotoAttachment).photo)
        assertTrue(back.important)
    }

    @Test
    fun unknownAuthorsStayNull() {
        // With no owners map both lookups give null rather than failing, and a null attachment
        // survives the round trip.
        val post = TextLivePost.Companion().parse(postJson, null, null)
        assertNull(post.author)
        assertNull(post.base.author)
        assertNull(Serializer.fromBytes<TextLivePost>(Serializer.toBytes(post), javaClass.classLoader)!!.attachment)
    }
}
