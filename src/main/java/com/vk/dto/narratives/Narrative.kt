/*
 * Models a narrative built from JSON by parse, with its owner passed in separately, or from a
 * Serializer stream by CREATOR; serializeTo writes fields in the order CREATOR reads them. The
 * favorite flag is its only mutable state, read and set through Favable, and coverUrl picks a
 * cover from its stories.
 */
package com.vk.dto.narratives

import com.vk.core.serialize.Serializer
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.Owner
import com.vk.dto.stories.model.StoryEntry
import org.json.JSONObject

/**
 * A narrative (a story highlight): its id, owner and title, and the stories it collects.
 */
class Narrative @JvmOverloads constructor(
    val id: Int,
    val ownerId: Long,
    val title: String?,
    val owner: Owner?,
    private var favorite: Boolean,
    val stories: List<StoryEntry> = emptyList()
) : Serializer.StreamParcelableAdapter(), Favable {

    override fun isFavorite(): Boolean = favorite

    override fun setFavorite(favorite: Boolean) {
        // Only this instance's flag changes; a later serializeTo writes the new value.
        this.favorite = favorite
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeLong(ownerId)
        s.writeString(title)
        s.writeStreamParcelable(owner)
        s.writeBoolean(favorite)
        // Stories go last; CREATOR reads them last and turns a null list into an empty one.
        s.writeStreamParcelableList(stories)
    }

    /**
     * Identity is id and ownerId only, so copies with a different title, favorite flag or stories
     * are equal.
     */
    override fun equals(other: Any?): Boolean = other is Narrative && other.id == id && other.ownerId == ownerId

    /**
     * For example, id 5 and ownerId 7 hash to 31 * 5 + 7 = 162.
     */
    override fun hashCode(): Int = 31 * id + ownerId.hashCode()

    companion object {
        // Entries of "stories" that are not objects are skipped, a missing array gives no stories,
        // and an empty title becomes null.
        @JvmStatic
        fun parse(json: JSONObject, owner: Owner?): Narrative = Narrative(
            json.optInt("id"),
            json.optLong("owner_id"),
            json.optString("title").ifEmpty { null },
            owner,
            json.optBoolean("is_favorite"),
            json.optJSONArray("stories")?.let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(::StoryEntry) } } ?: emptyList()
        )

        /** The cover: the first story photo's smallest size at least [width] wide; null without a photo. */
        @JvmStatic
        fun coverUrl(narrative: Narrative, width: Int): String? =
            narrative.stories.firstOrNull { it.photo != null }?.photo?.image?.getImageByWidth(width)?.url

        @JvmField
        val CREATOR: Serializer.Creator<Narrative> = object : Serializer.Creator<Narrative> {
            override fun createFromSerializer(s: Serializer) = Narrative(
                s.readInt(), s.readLong(), s.readString(),
                s.readStreamParcelable(Owner::class.java.classLoader), s.readBoolean(),
                s.readStreamParcelableList<StoryEntry>(StoryEntry::class.java.classLoader) ?: emptyList()
            )

            override fun newArray(size: Int) = arrayOfNulls<Narrative>(size)
        }
    }
}
