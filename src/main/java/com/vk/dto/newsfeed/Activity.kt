/*
 * Models a newsfeed activity block of one of three kinds: type 0 is likes, with a text and a list
 * of liker photos; type 1 is a single comment; type 2 is several comments. Activity.fromJson picks
 * the kind from the JSON "type" string and builds each comment through Comment.fromJson. It fills
 * users and photos from an owner map, keyed by id, that the caller supplies. Activity and Comment
 * each write their fields in a fixed order, and their CREATORs read them back in that same order.
 */
package com.vk.dto.newsfeed

import android.util.SparseArray
import com.vk.core.extensions.readSparseArray
import com.vk.core.extensions.toIntArray
import com.vk.core.extensions.writeSparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.syvitix.android.attachments.AttachmentUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The default type 0 is the likes kind. photos is a mutable list that fromJson fills after
 * construction.
 */
class Activity(
        val type: Int = 0,
        val likesText: String? = null,
        val users: SparseArray<Owner>? = null,
        val photos: ArrayList<String> = arrayListOf(),
        val comments: ArrayList<Comment>? = null
) : Serializer.StreamParcelableAdapter() {

    /**
     * This order must match the reads in CREATOR.createFromSerializer in the companion below.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(type)
        s.writeString(likesText)
        s.writeSparseArray(users)
        s.writeStringList(photos)
        s.writeStreamParcelableList(comments)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Activity) return false
        if (type != other.type) return false
        if (likesText != other.likesText) return false
        if (users != other.users) return false
        if (photos != other.photos) return false
        if (comments != other.comments) return false
        return true
    }

    /**
     * Null fields contribute 0. Each step multiplies by 31 before adding the next field, as equals
     * compares the same five fields.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (likesText?.hashCode() ?: 0)
        result = 31 * result + (users?.hashCode() ?: 0)
        result = 31 * result + photos.hashCode()
        result = 31 * result + (comments?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Activity(type=$type, likesText=$likesText, users=$users, photos=$photos, comments=$comments)"
    }

    /**
     * Only id is fixed. The other fields are vars, and fromJson always leaves replyTo at 0.
     */
    data class Comment(
            val id: Int = 0,
            var fromId: Int = 0,
            var replyTo: Int = 0,
            var date: Long = 0,
            var text: String? = null,
            var isLiked: Boolean = false,
            var attachments: List<Attachment>? = null,
            var parentsStack: IntArray? = null
    ) : Serializer.StreamParcelableAdapter() {

        /**
         * This order must match Comment.CREATOR.createFromSerializer field for field.
         */
        override fun serializeTo(s: Serializer) {
            s.writeInt(id)
            s.writeInt(fromId)
            s.writeInt(replyTo)
            s.writeLong(date)
            s.writeString(text)
            s.writeBoolean(isLiked)
            s.writeStreamParcelableList(attachments)
            s.writeIntArray(parentsStack)
        }

        /**
         * Equality looks only at id, fromId and date. Two comments with the same three values but
         * different text, likes or attachments compare equal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (javaClass != o?.javaClass) return false

            val comment = o as Comment

            if (id != comment.id) return false
            if (fromId != comment.fromId) return false

            return date == comment.date
        }

        /**
         * Hashes the same three fields that equals compares, so equal comments always share a
         * hash.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + fromId
            result = 31 * result + date.hashCode()
            return result
        }

        /**
         * parentsStack goes through contentToString because an IntArray's own toString shows no
         * elements.
         */
        override fun toString(): String {
            return "Comment(id=$id, fromId=$fromId, replyTo=$replyTo, date=$date, text=$text, isLiked=$isLiked, attachments=$attachments, parentsStack=${parentsStack?.contentToString()})"
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Comment> {
                // Reads fields in serializeTo order. Attachments come back as an ArrayList and are
                // cast to the declared list type.
                override fun createFromSerializer(s: Serializer) = Comment(
                    s.readInt(),
                    s.readInt(),
                    s.readInt(),
                    s.readLong(),
                    s.readString(),
                    s.readBoolean(),
                    s.readArrayList<Attachment>(Attachment::class.java.classLoader) as MutableList<Attachment>?,
                    s.readIntArray()
                )

                override fun newArray(size: Int) = arrayOfNulls<Comment>(size)
            }

            @Throws(JSONException::class)
            fun fromJson(data: JSONObject, users: SparseArray<Owner>?): Comment {
                val id = data.getInt("id")
                val fromId = data.getInt("from_id")
                val date = data.getLong("date")
                val text = data.getString("text")
                val likes = data.optJSONObject("likes")
                // isLiked is true only when a "likes" object exists and its user_likes equals 1.
                // Any other value, or a missing object, gives false.
                val isLiked = likes != null && likes.optInt("user_likes") == 1
                var atts: ArrayList<Attachment>? = null
                // Without an "attachments" array, atts stays null. An empty array gives an empty
                // list. Entries that are not JSON objects are skipped.
                data.optJSONArray("attachments")?.let {
                    atts = ArrayList(it.length())
                    for (i in 0 until it.length()) {
                        val ao = it.optJSONObject(i)
                        if (ao != null) {
                            atts!!.add(AttachmentUtils.parse(ao, users))
                        }
                    }
                }
                // Without a "parents_stack" array, parentsStack is null.
                val parentsStack = data.optJSONArray("parents_stack")?.toIntArray()
                return Comment(id, fromId,
                        0, date, text, isLiked, atts, parentsStack)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Activity> {
            // The !! matches serializeTo, which always writes the non-null photos list.
            override fun createFromSerializer(s: Serializer) = Activity(
                s.readInt(),
                s.readString(),
                s.readSparseArray(Owner::class.java.classLoader),
                s.readStringArrayList()!!,
                s.readArrayList<Comment>(Comment::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Activity>(size)
        }

        @Throws(JSONException::class)
        fun fromJson(json: JSONObject, users: SparseArray<Owner>?): Activity {
            val type = json.getString("type")
            return when (type) {
                "likes" -> {
                    // The payload sits under a key equal to the type string, for example
                    // {"type":"likes","likes":{...}}. The result keeps type 0 and a null users
                    // map.
                    val data = json.getJSONObject(type)
                    val res = Activity(
                        likesText = data.getString("text")
                    )
                    // Without an owner map, photos stays empty. With one, each id in user_ids adds
                    // one photo in array order, and a null photo becomes an empty string.
                    if (users != null) {
                        val ids = data.getJSONArray("user_ids")
                        for (i in 0 until ids.length()) {
                            val uid = ids.getInt(i)
                            res.photos.add(users.get(uid).photo ?: "")
                        }
                    }
                    res
                }
                "comment" -> {
                    // For a single comment, the payload object under "comment" is itself the
                    // comment JSON.
                    val data = json.getJSONObject(type)
                    val cmts = ArrayList<Comment>(1)
                    val res = Activity(
                        type = 1,
                        users = SparseArray(),
                        comments = cmts
                    )
                    // res.comments is the same cmts list created above, so this adds to the list
                    // the Activity holds.
                    val cmt = Comment.fromJson(data, users)
                    res.comments?.add(cmt)
                    if (users != null) {
                        // Only an author found in the map is stored and adds a photo. A missing
                        // author adds nothing, so photos can be shorter than comments.
                        users.get(cmt.fromId)?.let {
                            res.users?.put(cmt.fromId, it)
                            res.photos.add(it.photo ?: "")
                        }
                    }
                    res
                }
                "comments" -> {
                    // For several comments, "comments" is an array whose elements are each parsed
                    // as one comment.
                    val arr = json.getJSONArray(type)
                    val cmts = ArrayList<Comment>(arr.length())
                    val res = Activity(
                        type = 2,
                        users = SparseArray(),
                        comments = cmts
                    )
                    for (i in 0 until arr.length()) {
                        val data: JSONObject = arr.getJSONObject(i)
                        val cmt = Comment.fromJson(data, users)
                        res.comments?.add(cmt)
                        if (users != null) {
                            // A repeated author overwrites the same users key, but photos still
                            // grows on each comment. Two comments by one author give one user
                            // entry and two photos.
                            users.get(cmt.fromId)?.let {
                                res.users?.put(cmt.fromId, it)
                                res.photos.add(it.photo ?: "")
                            }
                        }
                    }
                    res
                }
                else -> {
                    // An unknown type throws IllegalArgumentException rather than JSONException,
                    // so callers catching only JSON errors will not catch it.
                    throw IllegalArgumentException("illegal activity type: $type")
                }
            }
        }
    }
}
