/*
 * Holds the profile of an account as an auth answer's JSON gives it, and carries it through
 * Serializer streams. parse builds it from JSON. serializeTo writes it field by field, and the
 * companion's CREATOR rebuilds it from those fields.
 */
package com.vk.superapp.api.dto.auth

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The profile that an auth answer shows for an existing account: name, avatar, phone and whether
 * it has two-factor sign-in.
 */
data class VkAuthProfileInfo(
    val firstName: String,
    val lastName: String,
    val avatar: String?,
    val phone: String?,
    val has2FA: Boolean
) : Serializer.StreamParcelableAdapter() {

    /**
     * Fields go out as firstName, lastName, avatar, phone, has2FA. createFromSerializer reads them
     * back in this same order, so a change to one order must be made in the other.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(firstName)
        s.writeString(lastName)
        s.writeString(avatar)
        s.writeString(phone)
        s.writeBoolean(has2FA)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<VkAuthProfileInfo> {
            // Names read as null become empty strings, because the constructor takes non-null
            // names. Avatar and phone stay nullable.
            override fun createFromSerializer(s: Serializer) = VkAuthProfileInfo(
                firstName = s.readString().orEmpty(),
                lastName = s.readString().orEmpty(),
                avatar = s.readString(),
                phone = s.readString(),
                has2FA = s.readBoolean()
            )

            override fun newArray(size: Int) = arrayOfNulls<VkAuthProfileInfo>(size)
        }

        /**
         * A profile without first_name is no profile: null.
         */
        fun parse(json: JSONObject): VkAuthProfileInfo? {
            // optString gives an empty string for a missing key, so a missing first_name and an
            // empty one both end parsing with null. A missing last_name just stays empty.
            val firstName = json.optString("first_name").takeIf { it.isNotEmpty() } ?: return null
            return VkAuthProfileInfo(
                firstName = firstName,
                lastName = json.optString("last_name"),
                avatar = json.optString("photo_200").takeIf { it.isNotEmpty() },
                phone = json.optString("phone").takeIf { it.isNotEmpty() },
                has2FA = json.optBoolean("has_2fa")
            )
        }
    }
}
