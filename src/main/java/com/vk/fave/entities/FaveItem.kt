/*
 * Models one saved favorite: its type string, seen flag, add time, tags and parsed content. parse
 * builds an item from server JSON and picks the content parser by type. The Serializer constructor
 * and serializeTo move an item through a stream in one fixed field order. withTags and withContent
 * return new items instead of changing this one, and equality looks only at type and content.
 */
package com.vk.fave.entities

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Good
import com.vk.dto.fave.Favable
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.Post
import com.vk.fave.FaveSerializer
import com.vk.dto.attachments.ArticleAttachment
import com.syvitix.android.attachments.PodcastAttachment
import com.syvitix.android.attachments.SnippetAttachment
import com.syvitix.android.attachments.VideoAttachmentFactory
import com.vk.log.L
import org.json.JSONException
import org.json.JSONObject

class FaveItem(
    private val type: String,
    val seen: Boolean,
    val addedDate: Long,
    val tags: List<FaveTag>,
    val content: Favable
) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads fields in the order serializeTo writes them, turning a null type into an empty string
     * and a null tag list into an empty list; the rest of the stream, which starts with the
     * repeated type, goes to FaveSerializer.readFavable.
     */
    constructor(s: Serializer) : this(
        s.readString() ?: "",
        s.readBoolean(),
        s.readLong(),
        s.readArrayList(FaveTag::class.java.classLoader) ?: ArrayList(),
        FaveSerializer.readFavable(s)
    )

    /**
     * Returns a copy with the given tags; because equals ignores tags, the copy still equals this
     * item.
     */
    fun withTags(tags: List<FaveTag>): FaveItem {
        return FaveItem(
            type,
            seen,
            addedDate,
            tags,
            content
        )
    }

    /**
     * Returns a copy holding the given content under this item's unchanged type.
     */
    fun withContent(content: Favable): FaveItem {
        return FaveItem(
            type,
            seen,
            addedDate,
            tags,
            content
        )
    }

    /**
     * Write order must match the Serializer constructor; type is written twice, once as a field
     * and once before the content.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(type)
        s.writeBoolean(seen)
        s.writeLong(addedDate)
        s.writeList(tags)
        // the content is preceded by its type
        s.writeString(type)
        s.writeStreamParcelable(FaveSerializer.toParcelable(content))
    }

    /**
     * Items count as equal when type and content match; seen, addedDate and tags are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaveItem
        if (type != other.type) return false
        if (content != other.content) return false

        return true
    }

    /**
     * Uses the same two fields as equals: 31 times the type hash plus the content hash.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<FaveItem> = object : Serializer.Creator<FaveItem> {
            override fun createFromSerializer(s: Serializer) = FaveItem(s)
            override fun newArray(i: Int) = arrayOfNulls<FaveItem>(i)
        }

        /**
         * Throws JSONException when tags or the section named by the type is missing; null tag
         * entries are skipped.
         */
        @Throws(JSONException::class)
        fun parse(o: JSONObject, owners: SparseArray<Owner>): FaveItem {
            val type = o.optString("type")
            val seen = o.optBoolean("seen")
            val addedDate = o.optLong("added_date")
            val tags = o.getJSONArray("tags")?.let { tags ->
                ArrayList<FaveTag>(tags.length()).apply {
                    for (i in 0 until tags.length()) {
                        tags.optJSONObject(i)?.let { tag ->
                            add(FaveTag.parse(tag))
                        }
                    }
                }
            } ?: emptyList<FaveTag>()

            // Each branch reads a sub-object under the type's key, except video, which gets the
            // whole item object; article and narrative look up their owner by owner_id, default 0,
            // and get null when it is not in owners. A type with no branch throws
            // IllegalStateException.
            val favable = when (FaveType.fromString(type)) {
                FaveType.POST -> {
                    val wall = o.getJSONObject(FaveType.POST.key)
                    Post.parse(wall, owners)
                }
                FaveType.VIDEO -> VideoAttachmentFactory.create(o, owners)
                FaveType.ARTICLE -> {
                    val jArticle = o.getJSONObject(FaveType.ARTICLE.key)
                    val ownerId = jArticle.optInt("owner_id", 0)
                    val owner = owners.get(ownerId)
                    ArticleAttachment.parse(jArticle, owner)
                }
                // If the snippet fails to parse, the error is logged and a plain link attachment
                // is built from the url field; a missing url still throws JSONException.
                FaveType.LINK -> runCatching {
                    SnippetAttachment.fromJson(o.getJSONObject(FaveType.LINK.key))
                }.getOrElse {
                    L.e("Can't correct parse link for fave", it)
                    val url = o.getJSONObject(FaveType.LINK.key).getString("url")
                    if (url.isNullOrEmpty()) {
                        L.e("Can't create fave link without link!")
                    }
                    FaveSerializer.createLinkAttachment(url, null, true)
                }
                FaveType.PRODUCT -> Good(o.getJSONObject(FaveType.PRODUCT.key), null)
                FaveType.PODCAST -> PodcastAttachment.parse(o.getJSONObject(FaveType.PODCAST.key), owners)
                FaveType.NARRATIVE -> {
                    val jNarrative = o.getJSONObject(FaveType.NARRATIVE.key)
                    val owner = owners.get(jNarrative.optInt("owner_id", 0))
                    Narrative.parse(jNarrative, owner)
                }
                else -> error("Can't convert $type to favable")
            } as Favable
            return FaveItem(
                type = type,
                seen = seen,
                addedDate = addedDate,
                tags = tags.toMutableList(),
                content = favable
            )
        }
    }
}
