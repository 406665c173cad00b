package com.vk.dto.newsfeed.entries

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.syvitix.android.attachments.SnippetAttachment
import com.syvitix.android.attachments.AttachmentUtils
import com.vk.dto.common.Attachment
import com.vk.dto.common.id.UserId
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.Owner
import com.vk.dto.photo.Photo
import likes.Likable
import org.json.JSONObject

/**
 * A post on a user's or a community's wall: its author, date, text and the counters of likes,
 * comments, reposts and views, with whether the viewer liked it.
 */
class Post(
    val id: Int,
    val ownerId: UserId,
    val fromId: UserId,
    val date: Int,
    val text: String,
    val owner: Owner?,
    var likesCount: Int,
    isLiked: Boolean,
    val commentsCount: Int,
    val repostsCount: Int,
    val viewsCount: Int,
    trackData: TrackData? = null,
) : NewsEntry(trackData), Favable, Likable {

    var isLiked = isLiked
        private set

    /** The link the post shares (its first "link" attachment), and the link's preview photo. */
    var link: SnippetAttachment? = null
    var linkPhoto: Photo? = null

    /** The photos attached to the post, in their order. */
    var attachments: List<Attachment> = emptyList()

    /** Whether the viewer keeps the post in bookmarks. */
    private var favorite = false

    override fun isFavorite(): Boolean = favorite

    override fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    override val type: Int
        get() = TYPE

    /** The post's key as the API names posts: owner id, underscore, post id. */
    override val postKey: String
        get() = "${ownerId.value}_$id"

    override val wallKey: String
        get() = postKey

    /** Likes or unlikes the post for the viewer, keeping the counter in step. */
    var isFaved: Boolean
        get() = favorite
        set(value) {
            favorite = value
        }

    /** The post's state on its wall: "archived" once it is moved to the archive, null for a shown one. */
    var status: String? = null

    val trackCode: String?
        get() = trackData?.trackCode

    /** Takes the like counter and the viewer's like of [post], the same post loaded anew. */
    fun copyCountersFrom(post: Post) {
        likesCount = post.likesCount
        isLiked = post.isLiked
    }

    override fun setLiked(liked: Boolean) {
        if (liked != isLiked) {
            isLiked = liked
            likesCount = Math.max(0, likesCount + if (liked) 1 else -1)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeParcelable(fromId)
        s.writeInt(date)
        s.writeString(text)
        s.writeStreamParcelable(owner)
        s.writeInt(likesCount)
        s.writeBoolean(isLiked)
        s.writeInt(commentsCount)
        s.writeInt(repostsCount)
        s.writeInt(viewsCount)
        s.writeStreamParcelable(trackData)
        s.writeStreamParcelable(link)
        s.writeStreamParcelable(linkPhoto)
        s.writeStreamParcelableList(attachments)
    }

    override fun equals(other: Any?) = other is Post && other.id == id && other.ownerId == ownerId

    override fun hashCode() = ownerId.hashCode() * 31 + id

    override fun toString() = "Post(${postKey}, text=$text)"

    private fun parseLink(json: JSONObject) {
        val attachments = json.optJSONArray("attachments") ?: return
        for (i in 0 until attachments.length()) {
            val attachment = attachments.optJSONObject(i) ?: continue
            val link = attachment.optJSONObject("link")
            if (attachment.optString("type") == "link" && link != null && link.optString("url").isNotEmpty()) {
                this.link = SnippetAttachment.fromJson(link).apply { setFavorite(link.optBoolean("is_favorite")) }
                linkPhoto = link.optJSONObject("photo")?.let { Photo(it) }
                return
            }
        }
    }

    companion object {
        const val TYPE = 0

        private fun parseAttachments(json: JSONObject): List<Attachment> {
            val items = json.optJSONArray("attachments") ?: return emptyList()
            return (0 until items.length()).mapNotNull { items.optJSONObject(it) }
                .filter { it.optString("type") == "photo" && it.has("photo") }
                .map { AttachmentUtils.parse(it, null) }
        }

        /**
         * A post object of the API; its author is looked up in owners by the owner id (from_id
         * when the owner is not there, as for a post written on someone else's wall).
         */
        @JvmStatic
        fun parse(json: JSONObject, owners: SparseArray<Owner>?): Post {
            val ownerId = UserId(json.optLong("owner_id", json.optLong("source_id")))
            val fromId = UserId(json.optLong("from_id", ownerId.value))
            val likes = json.optJSONObject("likes")
            return Post(
                json.optInt("id", json.optInt("post_id")),
                ownerId,
                fromId,
                json.optInt("date"),
                json.optString("text"),
                owners?.get(ownerId.value.toInt()) ?: owners?.get(fromId.value.toInt()),
                likes?.optInt("count") ?: 0,
                likes?.optInt("user_likes") == 1,
                json.optJSONObject("comments")?.optInt("count") ?: 0,
                json.optJSONObject("reposts")?.optInt("count") ?: 0,
                json.optJSONObject("views")?.optInt("count") ?: 0,
                parseTrackData(json),
            ).apply {
                setFavorite(json.optBoolean("is_favorite"))
                parseLink(json)
                attachments = parseAttachments(json)
            }
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<Post> {
            override fun createFromSerializer(s: Serializer) = Post(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readInt(),
                s.readString() ?: "",
                s.readStreamParcelable<Owner>(Owner::class.java.classLoader),
                s.readInt(),
                s.readBoolean(),
                s.readInt(),
                s.readInt(),
                s.readInt(),
                s.readStreamParcelable<TrackData>(TrackData::class.java.classLoader),
            ).apply {
                link = s.readStreamParcelable(SnippetAttachment::class.java.classLoader)
                linkPhoto = s.readStreamParcelable(Photo::class.java.classLoader)
                attachments = s.readStreamParcelableList<Attachment>(Attachment::class.java.classLoader).orEmpty()
            }

            override fun newArray(size: Int) = arrayOfNulls<Post>(size)
        }
    }
}
