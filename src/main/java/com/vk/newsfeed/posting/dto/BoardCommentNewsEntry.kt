/*
 * Wraps a board comment and its owner id as a news entry. The comment's text and attachments go to
 * the shared comment base, or empty ones when the comment is null. Serialization writes owner id,
 * comment id, then the comment, and CREATOR reads them back in that same order.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import com.syvitix.android.api.board.BoardComment

class BoardCommentNewsEntry(
    val ownerId: Int,
    commentId: Int,
    val comment: BoardComment?
) : CommentNewsEntry(commentId, comment?.text.orEmpty(), comment?.attachments ?: emptyList()) {

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<BoardCommentNewsEntry> {
            override fun createFromSerializer(s: Serializer): BoardCommentNewsEntry {
                return BoardCommentNewsEntry(
                    ownerId = s.readInt(),
                    commentId = s.readInt(),
                    comment = s.readStreamParcelable<BoardComment>(BoardComment::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<BoardCommentNewsEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val type: Int
        get() = 14

    /**
     * Order must match createFromSerializer exactly, since the values are read back by position.
     */
    override fun serializeTo(dest: Serializer) {
        dest.writeInt(ownerId)
        dest.writeInt(commentId)
        dest.writeStreamParcelable(comment)
    }
}
