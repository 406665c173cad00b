/*
 * Holds a link snippet whose favorite flag can change after parsing through Favable. serializeTo
 * writes the five fields in constructor order and the creator reads them back in that order, so
 * the two must change together.
 */
package com.syvitix.android.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.fave.Favable
import org.json.JSONObject

/**
 * A link snippet: the url with the title, caption and preview picture the API gives for it.
 */
class SnippetAttachment(
    val url: String,
    val title: String?,
    val caption: String?,
    val photoUrl: String?,
    private var favorite: Boolean
) : Attachment(), Favable {

    override fun isFavorite(): Boolean = favorite

    override fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeString(title)
        s.writeString(caption)
        s.writeString(photoUrl)
        s.writeBoolean(favorite)
    }

    /**
     * Two snippets are equal when their urls match, whatever their titles or favorite state.
     * hashCode uses only the url to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean = other is SnippetAttachment && other.url == url

    override fun hashCode(): Int = url.hashCode()

    companion object {
        /** Parses a "link" object; throws when it has no url. */
        @JvmStatic
        fun fromJson(json: JSONObject): SnippetAttachment {
            // getString throws when url is missing, and the check below also refuses an empty one.
            val url = json.getString("url")
            if (url.isEmpty()) {
                throw IllegalArgumentException("A link without url")
            }
            val photo = json.optJSONObject("photo")
            // An empty title, caption or photo url becomes null, and a missing is_favorite reads
            // as true.
            return SnippetAttachment(
                url,
                json.optString("title").ifEmpty { null },
                json.optString("caption").ifEmpty { null },
                photo?.optString("url")?.ifEmpty { null },
                json.optBoolean("is_favorite", true)
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<SnippetAttachment> = object : Serializer.Creator<SnippetAttachment> {
            // A null url read back becomes an empty string.
            override fun createFromSerializer(s: Serializer) =
                SnippetAttachment(s.readString() ?: "", s.readString(), s.readString(), s.readString(), s.readBoolean())

            override fun newArray(size: Int) = arrayOfNulls<SnippetAttachment>(size)
        }
    }
}
