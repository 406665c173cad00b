/*
 * Describes a camera mask or effect parsed from JSON, with its author looked up in the profile and
 * group maps by owner id. Besides the constructor fields, it carries mutable state (new flag,
 * version, url, action text, disable reason, geo circle) that the JSON constructor fills and
 * makeCopy copies. Only the constructor fields go through serializeTo and CREATOR, so after a
 * round trip the mutable fields are back at their defaults. Two masks are equal when both id and
 * owner match.
 */
package com.vk.dto.masks

import android.location.Location
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * A camera mask or effect: its id and owner, its name, whether it is an effect rather than a face
 * mask, and the user or community that made it when the answer lists them.
 */
class Mask(
    val id: Int,
    val ownerId: UserId,
    val name: String?,
    val isEffect: Boolean,
    val ownerProfile: UserProfile? = null,
    val ownerGroup: Group? = null
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject, profiles: Map<UserId, UserProfile>?, groups: Map<UserId, Group>?) : this(
        json.optInt("id"),
        UserId(json.optLong("owner_id")),
        json.optString("name").ifEmpty { null },
        json.optString("type") == "effect",
        profiles?.get(UserId(json.optLong("owner_id"))),
        groups?.get(UserId(json.optLong("owner_id")))
    ) {
        // These properties are not constructor parameters, so they are set in this body after the
        // primary constructor. A key missing from the JSON leaves them false, 0 or null.
        isNew = json.optBoolean("is_new")
        version = json.optInt("version")
        url = json.optString("url").ifEmpty { null }
        actionText = json.optString("action_text").ifEmpty { null }
        json.optJSONObject("disabled_reason")?.let {
            // A disabled_reason object makes the mask unusable through isDisabled. Its message
            // stays an empty string when absent, while title and link become null.
            disableReason = DisableReason(it.optString("title").ifEmpty { null }, it.optString("message"), it.optString("link").ifEmpty { null })
        }
        // getDouble throws when a geo object lacks latitude, longitude or radius, so a partial geo
        // object fails the whole parse.
        json.optJSONObject("geo")?.let { geo = Geo(it.getDouble("latitude"), it.getDouble("longitude"), it.getDouble("radius").toFloat()) }
    }

    var isNew = false
    var version = 0
    var url: String? = null
    var actionText: String? = null
    var disableReason: DisableReason? = null
    var geo: Geo? = null
    var isCopy = false
        private set

    val isDisabled get() = disableReason != null
    val isGeoRestricted get() = geo != null
    val authorId get() = ownerId
    /**
     * The profile name wins over the group name; with neither map holding the owner, authorName is
     * null and hasAuthor returns false.
     */
    val authorName get() = ownerProfile?.fullName ?: ownerGroup?.name
    val authorPhoto get() = ownerProfile?.photo ?: ownerGroup?.photo

    fun hasActionText() = !actionText.isNullOrEmpty()

    fun hasAuthor() = authorName != null

    fun makeCopy() = Mask(id, ownerId, name, isEffect, ownerProfile, ownerGroup).also {
        it.isNew = isNew
        it.version = version
        it.url = url
        it.actionText = actionText
        it.disableReason = disableReason
        it.geo = geo
        it.isCopy = true
    }

    /** Why the mask can't be used here, and where to read more. */
    class DisableReason(val title: String?, val message: String, val link: String?) {
        fun hasTitle() = title != null

        fun hasLink() = link != null
    }

    /** The circle (centre and radius in metres) where a geo mask may be used. */
    class Geo(val latitude: Double, val longitude: Double, val radius: Float) {
        /**
         * Measures the distance from the centre to the location in metres; a point exactly on the
         * radius counts as inside.
         */
        fun contains(location: Location): Boolean {
            val distance = FloatArray(1)
            Location.distanceBetween(latitude, longitude, location.latitude, location.longitude, distance)
            return distance[0] <= radius
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeParcelable(ownerId)
        s.writeString(name)
        s.writeBoolean(isEffect)
        s.writeStreamParcelable(ownerProfile)
        s.writeStreamParcelable(ownerGroup)
    }

    override fun equals(other: Any?) = other is Mask && other.id == id && other.ownerId == ownerId

    override fun hashCode() = id * 31 + ownerId.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Mask> {
            override fun createFromSerializer(s: Serializer) = Mask(
                s.readInt(),
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readBoolean(),
                s.readStreamParcelable(UserProfile::class.java.classLoader),
                s.readStreamParcelable(Group::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Mask>(size)
        }
    }
}
