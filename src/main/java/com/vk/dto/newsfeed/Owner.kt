package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VerifyInfo
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * The author of a post, story or comment: a user (positive id) or a community (negative id), with
 * the name and photo to show and the page's marks.
 */
class Owner @JvmOverloads constructor(
    var uid: UserId = UserId.DEFAULT,
    var name: String? = null,
    var photo: String? = null,
    var verifyInfo: VerifyInfo = VerifyInfo()
) : Serializer.StreamParcelableAdapter() {

    /** The id as a plain number, as the lists keyed by int use it. */
    val id: Int
        get() = uid.value.toInt()

    fun isGroup() = uid.value < 0

    /** Whether the author is hidden: the answer names no user or community for it. */
    fun isAnonymous() = uid.value == 0L

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(uid)
        s.writeString(name)
        s.writeString(photo)
        s.writeStreamParcelable(verifyInfo)
    }

    override fun equals(other: Any?) =
        other is Owner && other.uid == uid && other.name == name && other.photo == photo

    override fun hashCode() = (uid.hashCode() * 31 + (name?.hashCode() ?: 0)) * 31 + (photo?.hashCode() ?: 0)

    override fun toString() = "Owner(uid=$uid, name=$name)"

    companion object {
        /** A user object of the API: first and last name, photo_100. */
        @JvmStatic
        fun from(json: JSONObject) = Owner(
            UserId(json.optLong("id")),
            (json.optString("first_name") + " " + json.optString("last_name")).trim(),
            json.optString("photo_100").ifEmpty { null },
            VerifyInfo(json)
        )

        /** A community object of the API: its positive id becomes the negative owner id. */
        @JvmStatic
        fun fromGroup(json: JSONObject) = Owner(
            UserId(-Math.abs(json.optLong("id"))),
            json.optString("name"),
            json.optString("photo_100").ifEmpty { null },
            VerifyInfo(json)
        )

        @JvmField
        val CREATOR = object : Serializer.Creator<Owner> {
            override fun createFromSerializer(s: Serializer) = Owner(
                s.readParcelable<UserId>(UserId::class.java.classLoader) ?: UserId.DEFAULT,
                s.readString(),
                s.readString(),
                s.readStreamParcelable<VerifyInfo>(VerifyInfo::class.java.classLoader) ?: VerifyInfo()
            )

            override fun newArray(size: Int) = arrayOfNulls<Owner>(size)
        }
    }
}
