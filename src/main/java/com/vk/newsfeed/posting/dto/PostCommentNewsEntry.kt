/*
 * Wraps a post comment as a news entry, along with its owner id, post id and content type. The
 * comment id, text and attachments come from the comment itself, falling back to 0, empty text and
 * an empty list when it is null. Serialization writes the three fields, then the comment, and
 * reads them back in that order.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import com.syvitix.android.NewsComment

class PostCommentNewsEntry(
    val ownerId: Int,
    val postId: Int,
    val contentType: String,
    val comment: NewsComment?
) : CommentNewsEntry(comment?.id ?: 0, comment?.text.orEmpty(), comment?.attachments.orEmpty()) {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PostCommentNewsEntry> {
            override fun createFromSerializer(s: Serializer): PostCommentNewsEntry {
                return PostCommentNewsEntry(
                    ownerId = s.readInt(),
                    postId = s.readInt(),
                    contentType = s.readString() ?: "",
                    comment = s.readStreamParcelable<NewsComment>(NewsComment::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<PostCommentNewsEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val type: Int
        get() = 5

    override fun serializeTo(dest: Serializer) {
        dest.writeInt(ownerId)
        dest.writeInt(postId)
        dest.writeString(contentType)
        dest.writeStreamParcelable(comment)
    }
}
