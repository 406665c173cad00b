/*
 * Round-trips CommentDraft through Serializer's byte form and checks NewsComment's JSON parser.
 * Each read passes CommentDraft's own class loader to fromBytes, and the !! on the result makes a
 * failed read fail the test at once. A default draft is expected to come back with empty text and
 * a null meta, not an empty Bundle.
 */
package com.vk.wall

import android.os.Bundle
import com.syvitix.android.NewsComment
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A comment draft is kept as bytes and read back with its comment and meta. */
@RunWith(RobolectricTestRunner::class)
class CommentDraftTest {

    @Test
    fun draftSurvivesTheRoundTripWithItsMeta() {
        val meta = Bundle().apply { putString("reply_to", "42") }
        val draft = CommentDraft(NewsComment(0, UserId(1), 100, "Half a thought"), meta)
        val back = Serializer.fromBytes<CommentDraft>(Serializer.toBytes(draft), CommentDraft::class.java.classLoader)!!
        assertEquals("Half a thought", back.comment.text)
        assertEquals(UserId(1), back.comment.fromId)
        assertEquals("42", back.meta?.getString("reply_to"))
    }

    @Test
    fun emptyDraftKeepsANullMeta() {
        val back = Serializer.fromBytes<CommentDraft>(Serializer.toBytes(CommentDraft()), CommentDraft::class.java.classLoader)!!
        assertEquals("", back.comment.text)
        assertNull(back.meta)
    }

    @Test
    fun commentIsParsedFromTheApiForm() {
        // likes.user_likes of 1 is expected to read as isLiked true, and the negative from_id is
        // kept as UserId(-3).
        val comment = NewsComment.parse(org.json.JSONObject("""{"id": 5, "from_id": -3, "date": 9, "text": "hi", "likes": {"count": 2, "user_likes": 1}}"""))
        assertEquals(UserId(-3), comment.fromId)
        assertEquals(2, comment.likesCount)
        assertEquals(true, comment.isLiked)
    }
}
