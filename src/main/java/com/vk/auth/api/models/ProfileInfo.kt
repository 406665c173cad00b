/*
 * Holds a user's first and last name, two-factor flag and avatar. It is built from JSON by
 * fromJson or rebuilt from a Serializer stream by CREATOR. equals and hashCode cover all four
 * fields.
 */
package com.vk.auth.api.models

import com.vk.core.serialize.Serializer

import org.json.JSONObject

class ProfileInfo(
        val firstName: String,
        private val lastName: String,
        val has2FA: Boolean,
        val avatar: String?
) : Serializer.StreamParcelable {

    /**
     * Computed once when the object is built. An empty last name leaves a trailing space, so "Ann"
     * with "" gives "Ann ".
     */
    val fullName = "$firstName $lastName"

    /**
     * This write order must match the read order in createFromSerializer; swapping two fields on
     * one side makes every later read take the wrong value.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(firstName)
        s.writeString(lastName)
        s.writeBoolean(has2FA)
        s.writeString(avatar)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ProfileInfo> {
            // The names are asserted non-null because serializeTo only ever writes non-null values for them;
            // avatar may be null.
            override fun createFromSerializer(s: Serializer) = ProfileInfo(
                    firstName = s.readString()!!,
                    lastName = s.readString()!!,
                    has2FA = s.readBoolean(),
                    avatar = s.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<ProfileInfo>(size)
        }

        /**
         * Only first_name is required, and getString throws if it is missing. A missing last_name
         * becomes an empty string, a missing has_2fa becomes false, and a missing photo_200 gives
         * a null avatar.
         */
        fun fromJson(json: JSONObject) = ProfileInfo(
                firstName = json.getString("first_name"),
                lastName = json.optString("last_name"),
                has2FA = json.optBoolean("has_2fa"),
                avatar = json.optString("photo_200", null)
        )
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is ProfileInfo -> firstName == other.firstName &&
                    lastName == other.lastName &&
                    has2FA == other.has2FA &&
                    avatar == other.avatar
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        // The flag adds 1 or 0 and a null avatar adds 0, so equal objects by equals get equal
        // hashes.
        result = 31 * result + (if (has2FA) 1 else 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileInfo(firstName=$firstName, lastName=$lastName, has2FA=$has2FA, avatar=$avatar)"
    }
}
