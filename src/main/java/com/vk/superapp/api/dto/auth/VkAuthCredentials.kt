package com.vk.superapp.api.dto.auth

import com.vk.core.serialize.Serializer

/**
 * The sign-in credentials a user typed (login and, where one was given, the password), kept with
 * the sign-up data so that the chosen profile can finish signing in with them.
 */
data class VkAuthCredentials(
    val username: String,
    val password: String?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(username)
        s.writeString(password)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<VkAuthCredentials> {
            override fun createFromSerializer(s: Serializer) = VkAuthCredentials(
                username = s.readString().orEmpty(),
                password = s.readString()
            )

            override fun newArray(size: Int): Array<VkAuthCredentials?> = arrayOfNulls(size)
        }
    }
}
