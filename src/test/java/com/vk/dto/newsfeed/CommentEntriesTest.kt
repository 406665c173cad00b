/*
 * Builds one owners table from profiles and groups, then parses comment previews and comment
 * activity against it. The previews check mention and photo wording and the deleted state of an
 * unknown author. The activity checks how authors and photos are counted. Two further cases cover
 * parseEntries: filtering items by mode, and refusing an unknown mode or an unsupported attachment
 * type.
 */
package com.vk.dto.newsfeed

import android.util.SparseArray
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Comment entries of the feed (the preview under a post, a friend's activity) and the feed parser's rules. */
@RunWith(RobolectricTestRunner::class)
class CommentEntriesTest {

    /**
     * Profile 2 has no photo_100, which the activity test relies on for its empty photo entry.
     */
    private val owners = NewsfeedParser.parseOwners(JSONObject(
        """{"profiles": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "photo_100": "https://p/1.jpg"},
                         {"id": 2, "first_name": "Bob", "last_name": "Ray"}],
            "groups": [{"id": 5, "name": "Club"}]}"""
    ))

    @Test
    fun previewShowsMentionsByNameAndPhotosInWords() {
        // The mention markup [id2|Bob] is expected to collapse to the bare name. The two photo
        // attachments become a counted line after a newline, giving "Bob look\n2 photos".
        val preview = CommentPreview.fromJson(JSONObject(
            """{"id": 9, "from_id": 1, "date": 50, "text": "[id2|Bob] look",
                "attachments": [{"type": "photo", "photo": {"id": 3, "owner_id": 1}}, {"type": "photo", "photo": {"id": 4, "owner_id": 1}}]}"""
        ), owners)
        assertEquals("Bob look\n2 photos", preview.text)
        assertEquals("Ann Lee", preview.owner?.name)
        assertFalse(preview.isDeleted)
    }

    @Test
    fun previewOfAnUnknownAuthorIsDeletedAndKeepsPlainText() {
        // from_id 77 is in neither profiles nor groups, so the preview gets no owner and counts as
        // deleted. The spaces around the text are trimmed.
        val preview = CommentPreview.fromJson(JSONObject("""{"id": 1, "from_id": 77, "text": "  hi  "}"""), owners)
        assertTrue(preview.isDeleted)
        assertNull(preview.owner)
        assertEquals("hi", preview.text)
    }

    @Test
    fun activityOfCommentsKeepsEachAuthorOnceButEveryPhoto() {
        // Author 1 writes two comments and author 2 writes one. users therefore holds two distinct
        // authors, while photos keeps one entry per comment in order. Author 2 has no photo, so
        // that entry is an empty string.
        val activity = Activity.fromJson(JSONObject(
            """{"type": "comments", "comments": [{"id": 1, "from_id": 1, "date": 1, "text": "a"}, {"id": 2, "from_id": 1, "date": 2, "text": "b"}, {"id": 3, "from_id": 2, "date": 3, "text": "c"}]}"""
        ), owners)
        assertEquals(2, activity.type)
        assertEquals(3, activity.comments?.size)
        assertEquals(2, activity.users?.size())
        assertEquals(listOf("https://p/1.jpg", "https://p/1.jpg", ""), activity.photos)
    }

    @Test
    fun feedModeKeepsPostsAndHandsOtherItemsToSkipped() {
        val out = ArrayList<NewsEntry>()
        val skipped = ArrayList<JSONObject>()
        // Owners are passed as null, so the post's owner is expected to come from this JSON's
        // groups, with group 5 matched to source_id -5. MODE_FEED keeps the post and hands the
        // photo item to skipped as raw JSON.
        NewsfeedParser.parseEntries(JSONObject(
            """{"items": [{"type": "post", "source_id": -5, "post_id": 8, "text": "x"}, {"type": "photo", "source_id": 1}],
                "groups": [{"id": 5, "name": "Club"}]}"""
        ), null, out, NewsfeedParser.MODE_FEED, skipped)
        assertEquals(1, out.size)
        // postKey joins source_id and post_id with an underscore: -5 and 8 give "-5_8".
        assertEquals("-5_8", (out[0] as Post).postKey)
        assertEquals("Club", (out[0] as Post).owner?.name)
        assertEquals("photo", skipped.single().getString("type"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownModeIsRefused() {
        // Mode 7 is expected to be refused even though the response is empty.
        NewsfeedParser.parseEntries(JSONObject("{}"), SparseArray(), ArrayList(), 7, null)
    }

    @Test(expected = IllegalArgumentException::class)
    fun unsupportedAttachmentIsRefused() {
        // A "poll" attachment makes AttachmentUtils.parse throw rather than return a value.
        com.syvitix.android.attachments.AttachmentUtils.parse(JSONObject("""{"type": "poll", "poll": {}}"""), owners)
    }
}
