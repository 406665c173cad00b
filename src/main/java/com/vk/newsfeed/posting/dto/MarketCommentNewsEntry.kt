/*
 * Wraps a market comment as a news entry holding a comment id and a board comment, with no owner
 * id. Text and attachments fall back to empty when the comment is null. Serialization writes the
 * comment id, then the comment, and CREATOR reads them in the same order.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import com.syvitix.android.api.board.BoardComment

class MarketCommentNewsEntry(
    commentId: Int,
    val comment: BoardComment?
) : CommentNewsEntry(commentId, comment?.text.orEmpty(), comment?.attachments ?: emptyList()) {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MarketCommentNewsEntry> {
            override fun createFromSerializer(s: Serializer): MarketCommentNewsEntry {
                return MarketCommentNewsEntry(
                    commentId = s.readInt(),
                    comment = s.readStreamParcelable<BoardComment>(BoardComment::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<MarketCommentNewsEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val type: Int
        get() = 17

    override fun serializeTo(dest: Serializer) {
        dest.writeInt(commentId)
        dest.writeStreamParcelable(comment)
    }
}
