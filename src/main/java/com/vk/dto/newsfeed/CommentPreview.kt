/*
 * Builds a short preview of a comment: its id, display text, author, time and deleted flag. It is
 * made from JSON plus an owner map, and restored from a stream by a CREATOR that reads fields in
 * serializeTo order. fromJson strips mentions from the text. When that stripped text is empty, or
 * the original had links or mentions, fromJson may add or substitute a localized description of
 * the attachments.
 */
package com.vk.dto.newsfeed

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.syvitix.android.LinkParser
import com.syvitix.android.attachments.AttachmentUtils
import org.json.JSONObject

class CommentPreview(
    val id: Int,
    val text: String,
    val owner: Owner?,
    val time: Int,
    val isDeleted: Boolean
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(text)
        s.writeStreamParcelable(owner)
        s.writeInt(time)
        s.writeBoolean(isDeleted)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentPreview) return false
        if (id != other.id) return false
        if (text != other.text) return false
        if (owner != other.owner) return false
        if (time != other.time) return false
        if (isDeleted != other.isDeleted) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + text.hashCode()
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + time
        result = 31 * result + (if (isDeleted) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CommentPreview(id=$id, text=$text, owner=$owner, time=$time, isDeleted=$isDeleted)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CommentPreview> {
            // The !! matches serializeTo, which always writes the non-null text. The owner may be
            // null and is cast back to Owner?.
            override fun createFromSerializer(s: Serializer) = CommentPreview(
                s.readInt(),
                s.readString()!!,
                s.readStreamParcelable(Owner::class.java.classLoader) as Owner?,
                s.readInt(),
                s.readBoolean()
            )

            override fun newArray(size: Int) = arrayOfNulls<CommentPreview>(size)
        }

        fun fromJson(json: JSONObject, users: SparseArray<Owner>?): CommentPreview {
            val cid = json.optInt("id")
            // owner is null when no map is given or from_id is absent from it.
            val owner = users?.get(json.optInt("from_id"))
            val date = json.optInt("date")
            // An explicit "deleted" in the JSON wins. Otherwise the comment counts as deleted
            // exactly when no owner was found.
            val isDeleted = json.optBoolean("deleted", owner == null)
            var txt = json.optString("text").trim()
            // Links and mentions are checked on the trimmed text before mentions are stripped from
            // it.
            val hasText = LinkParser.hasLinks(txt) || LinkParser.hasMentions(txt)
            val textFromLinks = LinkParser.stripMentions(txt)
            txt = textFromLinks
            // Empty or link-only text gets the attachments' description
            if ((textFromLinks.isEmpty() || hasText) && json.has("attachments")) {
                val ajson = json.optJSONArray("attachments")
                var attachments: ArrayList<Attachment>? = null
                if (ajson != null) {
                    attachments = ArrayList(ajson.length())
                    for (a in 0 until ajson.length()) {
                        val att = ajson.optJSONObject(a)
                        if (att != null) {
                            attachments.add(AttachmentUtils.parse(att, users))
                        }
                    }
                }
                // A missing array or no parsable attachments leaves txt as the stripped text. With
                // links or mentions, the description goes after the stripped text on a new line.
                // With empty text, the description is the whole result.
                if (attachments != null && attachments.isNotEmpty()) {
                    txt = if (hasText)
                    {
                        textFromLinks + "\n" + AttachmentUtils.getLocalizedDescription(attachments)
                    }
                    else
                    {
                        AttachmentUtils.getLocalizedDescription(attachments)
                    }
                }
            }
            return CommentPreview(
                id = cid,
                text = txt,
                owner = owner,
                time = date,
                isDeleted = isDeleted
            )
        }
    }
}
