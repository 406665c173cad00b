package com.syvitix.android

import com.syvitix.android.attachments.AttachmentUtils
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * A comment to a post, photo or video: its author, date and text, with the likes it has and
 * whether the viewer liked it. A new comment (as a draft holds it) has id 0 until it is sent.
 */
open class NewsComment @JvmOverloads constructor(
    var id: Int = 0,
    var fromId: UserId = UserId.DEFAULT,
    var date: Int = 0,
    var text: String = "",
    var likesCount: Int = 0,
    var isLiked: Boolean = false,
    var attachments: ArrayList<Attachment> = ArrayList(),
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(fromId)
        s.writeInt(date)
        s.writeString(text)
        s.writeInt(likesCount)
        s.writeBoolean(isLiked)
        s.writeStreamParcelableList(attachments)
    }

    override fun equals(other: Any?) = other is NewsComment && other.id == id && other.fromId == fromId &&
        other.date == date && other.text == text

    override fun hashCode() = ((id * 31 + fromId.hashCode()) * 31 + date) * 31 + text.hashCode()

    override fun toString() = "NewsComment(id=$id, fromId=$fromId, text=$text)"

    companion object {
        /** A comment object of the API (wall.getComments, wall.createComment, ...) with its photos. */
        @JvmStatic
        fun parse(json: JSONObject): NewsComment {
            val likes = json.optJSONObject("likes")
            val attachments = ArrayList<Attachment>()
            json.optJSONArray("attachments")?.let {
                for (i in 0 until it.length()) {
                    // kinds the app does not hold are left out of the comment
                    it.optJSONObject(i)?.let { a -> runCatching { AttachmentUtils.parse(a, null) }.getOrNull()?.let(attachments::add) }
                }
            }
            return NewsComment(
                json.optInt("id"),
                UserId(json.optLong("from_id")),
                json.optInt("date"),
                json.optString("text"),
                likes?.optInt("count") ?: 0,
                likes?.optInt("user_likes") == 1,
                attachments,
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<NewsComment> {
            override fun createFromSerializer(s: Serializer) = NewsComment(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readInt(),
                s.readString() ?: "",
                s.readInt(),
                s.readBoolean(),
                s.readArrayList<Attachment>(Attachment::class.java.classLoader) ?: ArrayList(),
            )

            override fun newArray(size: Int) = arrayOfNulls<NewsComment>(size)
        }
    }
}
