package com.vk.dto.common

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.fave.Favable
import com.vk.dto.group.Group
import org.json.JSONObject

/**
 * A market good: its id and owner, title and description, price, thumb image and availability.
 * The owning community is taken from [groups] when the answer carries it.
 */
class Good(
    @JvmField val id: Long,
    @JvmField val ownerId: UserId,
    @JvmField val title: String?,
    @JvmField val description: String?,
    @JvmField val price: Price?,
    @JvmField val thumb: Image?,
    @JvmField val availability: Int,
    @JvmField var isFave: Boolean,
    @JvmField val group: Group?
) : Serializer.StreamParcelableAdapter(), Favable {

    constructor(json: JSONObject, groups: Map<UserId, Group>?) : this(
        json.optLong("id"),
        UserId(json.optLong("owner_id")),
        json.optString("title").ifEmpty { null },
        json.optString("description").ifEmpty { null },
        Price.fromJson(json.optJSONObject("price")),
        json.optJSONArray("thumb")?.let { Image(it) },
        json.optInt("availability"),
        json.optBoolean("is_favorite"),
        groups?.get(UserId(json.optLong("owner_id")))
    ) {
        isRestricted = json.optBoolean("is_restricted")
        restrictionTitle = json.optString("restriction_title").ifEmpty { null }
        underAgeLimits = json.optBoolean("under_age_limits")
        hasBirthDay = json.optBoolean("has_birthday")
        state = json.optString("state").ifEmpty { null }
        quantity = json.optInt("quantity", 1)
        rejectInfo = json.optJSONObject("reject_info")?.let {
            RejectInfo(it.optString("title").ifEmpty { null }, it.optString("description").ifEmpty { null })
        }
        variants = json.optJSONArray("variants")?.let { array ->
            (0 until array.length()).map { Variant(array.getJSONObject(it).optLong("item_id")) }
        } ?: emptyList()
    }

    /** A copy of [good], its later changes not shared. */
    constructor(good: Good) : this(good.id, good.ownerId, good.title, good.description, good.price, good.thumb, good.availability, good.isFave, good.group) {
        variants = good.variants
        isRestricted = good.isRestricted
        restrictionTitle = good.restrictionTitle
        underAgeLimits = good.underAgeLimits
        hasBirthDay = good.hasBirthDay
        rejectInfo = good.rejectInfo
        state = good.state
        quantity = good.quantity
    }

    /** How many of the good a cart holds. */
    @JvmField var quantity: Int = 1

    /** The good's key among the goods of all owners. */
    val key: String
        get() = "${ownerId}_$id"

    /** The state of the good as a listing (active, sold, archived, ...), which changes while it is shown. */
    @JvmField var state: String? = null

    override fun isFavorite(): Boolean = isFave

    override fun setFavorite(favorite: Boolean) {
        isFave = favorite
    }

    /** The goods that are variants of this one (the same good in another size, colour, ...). */
    @JvmField var variants: List<Variant> = emptyList()

    class Variant(@JvmField val itemId: Long)

    /** The good is hidden by the moderation; [restrictionTitle] tells the viewer why. */
    @JvmField var isRestricted: Boolean = false
    @JvmField var restrictionTitle: String? = null

    /** The good has an age limit the viewer falls under; [hasBirthDay]: the viewer's birthday is known. */
    @JvmField var underAgeLimits: Boolean = false
    @JvmField var hasBirthDay: Boolean = false

    /** Why the moderation rejected the good, shown to its owner. */
    @JvmField var rejectInfo: RejectInfo? = null

    class RejectInfo(@JvmField val title: String?, @JvmField val reason: String?)

    /** The list a good was opened from, for the market's statistics. */
    enum class Source { market, album, all_albums, fave, community_search, albums_with_goods }

    override fun serializeTo(s: Serializer) {
        s.writeLong(id)
        s.writeParcelable(ownerId)
        s.writeString(title)
        s.writeString(description)
        s.writeStreamParcelable(price)
        s.writeStreamParcelable(thumb)
        s.writeInt(availability)
        s.writeBoolean(isFave)
        s.writeStreamParcelable(group)
        s.writeBoolean(isRestricted)
        s.writeString(restrictionTitle)
        s.writeBoolean(underAgeLimits)
        s.writeBoolean(hasBirthDay)
        s.writeBoolean(rejectInfo != null)
        s.writeString(rejectInfo?.title)
        s.writeString(rejectInfo?.reason)
        s.writeString(state)
        s.writeInt(quantity)
    }

    override fun equals(other: Any?) = other is Good && other.id == id && other.ownerId == ownerId

    override fun hashCode() = id.hashCode() * 31 + ownerId.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Good> {
            override fun createFromSerializer(s: Serializer) = Good(
                s.readLong(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readString(),
                s.readStreamParcelable(Price::class.java.classLoader),
                s.readStreamParcelable(Image::class.java.classLoader),
                s.readInt(),
                s.readBoolean(),
                s.readStreamParcelable(Group::class.java.classLoader)
            ).apply {
                isRestricted = s.readBoolean()
                restrictionTitle = s.readString()
                underAgeLimits = s.readBoolean()
                hasBirthDay = s.readBoolean()
                val hasReject = s.readBoolean()
                val title = s.readString()
                val reason = s.readString()
                rejectInfo = if (hasReject) RejectInfo(title, reason) else null
                state = s.readString()
                quantity = s.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<Good>(size)
        }
    }
}
