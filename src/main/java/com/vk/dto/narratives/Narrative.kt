package com.vk.dto.narratives

import com.vk.core.serialize.Serializer
import com.vk.dto.fave.Favable
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * A narrative (a story highlight): its id, owner and title.
 */
class Narrative(
    val id: Int,
    val ownerId: Long,
    val title: String?,
    val owner: Owner?,
    private var favorite: Boolean
) : Serializer.StreamParcelableAdapter(), Favable {

    override fun isFavorite(): Boolean = favorite

    override fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeLong(ownerId)
        s.writeString(title)
        s.writeStreamParcelable(owner)
        s.writeBoolean(favorite)
    }

    override fun equals(other: Any?): Boolean = other is Narrative && other.id == id && other.ownerId == ownerId

    override fun hashCode(): Int = 31 * id + ownerId.hashCode()

    companion object {
        @JvmStatic
        fun parse(json: JSONObject, owner: Owner?): Narrative = Narrative(
            json.optInt("id"),
            json.optLong("owner_id"),
            json.optString("title").ifEmpty { null },
            owner,
            json.optBoolean("is_favorite")
        )

        @JvmField
        val CREATOR: Serializer.Creator<Narrative> = object : Serializer.Creator<Narrative> {
            override fun createFromSerializer(s: Serializer) = Narrative(
                s.readInt(), s.readLong(), s.readString(),
                s.readStreamParcelable(Owner::class.java.classLoader), s.readBoolean()
            )

            override fun newArray(size: Int) = arrayOfNulls<Narrative>(size)
        }
    }
}
