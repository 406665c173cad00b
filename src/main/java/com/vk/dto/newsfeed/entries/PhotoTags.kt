/*
 * Holds a news feed entry listing photos tagged on a post, built from a JSON object or read back
 * from a Serializer stream. fromJson looks up the publisher by source id and wraps each object in
 * photo_tags.items as a PhotoAttachment. serializeTo and CREATOR must keep the same field order:
 * postId, sourceId, publisher, date, item size, each item, count.
 */
package com.vk.dto.newsfeed.entries

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.AttachmentHolder
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.SerializableEntry
import com.vk.dto.photo.Photo
import com.syvitix.android.attachments.PhotoAttachment
import org.json.JSONObject

class PhotoTags(val postId: Int,
                val sourceId: Int,
                val publisher: Owner?,
                val date: Int,
                val items: ArrayList<Attachment>?,
                val count: Int) : NewsEntry(), AttachmentHolder, SerializableEntry {

    /**
     * Keyed only when there is exactly one item and it is a PhotoAttachment; e.g. owner 5 and
     * photo 10 give "photo5_10". Any other case returns an empty string.
     */
    override val wallKey: String
        get() {
            val items = this.items
            if (items != null && items.size == 1) {
                val attachment = items.first()
                if (attachment is PhotoAttachment)
                    return "photo${attachment.photo.ownerId}_${attachment.photo.id}"
            }
            return ""
        }

    /**
     * Same single-photo rule as wallKey but without the prefix, so owner 5 and photo 10 give
     * "5_10".
     */
    override val postKey: String
        get() {
            val items = this.items
            if (items != null && items.size == 1) {
                val attachment = items.first()
                if (attachment is PhotoAttachment)
                    return "${attachment.photo.ownerId}_${attachment.photo.id}"
            }
            return ""
        }

    override val type: Int
        get() = 7

    override fun getOwner(): Owner?
        = publisher

    override fun getAttachments(): List<Attachment>?
        = items

    /**
     * Publisher, items and count are ignored, so entries with the same ids and date but different
     * photos compare equal; hashCode uses the same three fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoTags) return false
        return postId == other.postId && sourceId == other.sourceId && date == other.date
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + postId
        result = 31 * result + sourceId
        result = 31 * result + date
        return result
    }

    override fun serializeTo(dest: Serializer) {
        dest.writeInt(postId)
        dest.writeInt(sourceId)
        dest.writeStreamParcelable(publisher)
        dest.writeInt(date)
        // A null list is written as size 0, so reading it back yields an empty list rather than
        // null.
        val size = items?.size ?: 0
        dest.writeInt(size)
        for (i in 0..size - 1) {
            dest.writeStreamParcelable(items!![i])
        }
        dest.writeInt(count)
    }

    override fun toString(): String {
        return "PhotoTags(postId=$postId, sourceId=$sourceId, publisher=$publisher, date=$date, items=$items, count=$count)"
    }

    companion object Factory {
        fun fromJson(json: JSONObject, groups: SparseArray<Owner>?): PhotoTags {
            val postId = json.optInt("post_id")
            val sourceId = json.optInt("source_id")
            // Publisher is null when groups is null or has no entry for this source id.
            val publisher = groups?.get(sourceId)
            val date = json.optInt("date")

            var itemCount = 0
            val photoTags = json.optJSONObject("photo_tags")
            val items = photoTags?.optJSONArray("items")?.let {
                val photos = ArrayList<Attachment>(it.length())
                var obj: JSONObject?
                for (i in 0..it.length() - 1) {
                    obj = it.optJSONObject(i)
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if(obj != null)
                        photos.add(PhotoAttachment(Photo(obj)))
                }
                photos
            }

            // "count" falls back to the number of parsed items
            itemCount =  items?.size ?: itemCount
            // With 3 parsed items, a "count" of 12 gives 12, while a missing key keeps 3; without
            // photo_tags both steps leave 0.
            itemCount = photoTags?.optInt("count", itemCount) ?: itemCount

            return PhotoTags(postId, sourceId, publisher, date, items, itemCount)
        }

        @JvmField val CREATOR = object : Serializer.Creator<PhotoTags> {
            override fun createFromSerializer(serializer: Serializer): PhotoTags {
                val postId = serializer.readInt()
                val sourceId = serializer.readInt()
                val publisher = serializer.readStreamParcelable<Owner>(Owner::class.java.classLoader)
                val date = serializer.readInt()
                // Must be read at this point because serializeTo writes the size right after date.
                val itemsSize = serializer.readInt()
                val items = ArrayList<Attachment>(itemsSize)
                for (i in 0..itemsSize - 1) {
                    // Throws if a stored item reads back as null.
                    items.add(serializer.readStreamParcelable(Attachment::class.java.classLoader)!!)
                }
                val count = serializer.readInt()
                return PhotoTags(postId, sourceId, publisher, date, items, count)
            }

            override fun newArray(size: Int): Array<PhotoTags?> = arrayOfNulls(size)
        }

    }
}
