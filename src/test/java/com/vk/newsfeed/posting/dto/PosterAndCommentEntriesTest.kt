/*
 * Parses poster categories and backgrounds from JSON against a base address, and builds post
 * comment entries from a parsed NewsComment, checking what each keeps and drops. The entry test
 * also writes the entry to bytes with Serializer and reads it back to show the fields survive.
 */
package com.vk.newsfeed.posting.dto

import android.graphics.Color
import com.syvitix.android.NewsComment
import com.syvitix.android.attachments.PhotoAttachment
import com.vk.core.serialize.Serializer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Poster backgrounds of a new post, and the comment entry a posted comment becomes. */
@RunWith(RobolectricTestRunner::class)
class PosterAndCommentEntriesTest {

    @Test
    fun categoryKeepsBackgroundsWithIdsAndResolvesTheirImages() {
        // The base address is prepended to relative image urls. The second background has no id
        // and is left out, so exactly one remains.
        val category = PosterConfigCategory.fromJson(JSONObject(
            """{"id": "c1", "name": "Bright", "bkgs": [
                {"id": 4, "main_color": "FF0000", "text_color": "FFFFFF",
                 "preview": [{"url": "p4.png", "width": 40, "height": 40}],
                 "urls": {"main": [{"url": "m4.png", "width": 400, "height": 400}], "front": [{"url": "https://cdn/f4.png", "width": 400, "height": 400}]}},
                {"main_color": "000000", "text_color": "FFFFFF"}
            ]}"""
        ), "https://posters/")
        val background = category.backgrounds.single()
        assertEquals(4, background.id)
        // Six-digit hex colors are read as opaque, so FF0000 equals Color.RED.
        assertEquals(Color.RED, background.mainColor)
        assertEquals(Color.WHITE, background.textColor)
        assertEquals("https://posters/p4.png", background.preview?.images?.single()?.url)
        // "back" is absent, so the back image falls back to "main"
        assertEquals("https://posters/m4.png", background.backImage?.images?.single()?.url)
        // a full address is kept as given
        assertEquals("https://cdn/f4.png", background.frontImage?.images?.single()?.url)
    }

    @Test
    fun presentButBadBackGivesNoBackImage() {
        // Here "back" is a string instead of a list of images. Rather than falling back to "main"
        // as it does when "back" is absent, the back image is null.
        val background = PosterBackground.fromJson(JSONObject(
            """{"id": 1, "main_color": "00FF00", "text_color": "000000", "urls": {"back": "x", "main": [{"url": "m.png"}]}}"""
        ), null)!!
        assertNull(background.backImage)
    }

    @Test
    fun commentEntryTakesTheCommentsTextAndPhotosAndSurvivesTheRoundTrip() {
        val comment = NewsComment.parse(JSONObject(
            """{"id": 12, "from_id": 1, "date": 5, "text": "Nice",
                "attachments": [{"type": "photo", "photo": {"id": 3, "owner_id": 1}}, {"type": "sticker", "sticker": {}}]}"""
        ))
        // Post id 7 is the second argument, as the round trip below shows; commentId comes from
        // the comment's own id, 12.
        val entry = PostCommentNewsEntry(1, 7, "post", comment)
        assertEquals(12, entry.commentId)
        assertEquals("Nice", entry.text)
        // Only the photo attachment is kept; the sticker is left out of the entry.
        assertEquals(1, entry.attachments.size)
        assertEquals(true, entry.attachments[0] is PhotoAttachment)
        val back = Serializer.fromBytes<PostCommentNewsEntry>(Serializer.toBytes(entry), PostCommentNewsEntry::class.java.classLoader)!!
        assertEquals(7, back.postId)
        assertEquals("Nice", back.text)
        assertEquals(1, back.attachments.size)
    }

    @Test
    fun entryWithoutACommentIsEmpty() {
        // A null comment still builds an entry, with id 0, empty text and no attachments.
        val entry = PostCommentNewsEntry(1, 7, "post", null)
        assertEquals(0, entry.commentId)
        assertEquals("", entry.text)
        assertEquals(0, entry.attachments.size)
    }
}
