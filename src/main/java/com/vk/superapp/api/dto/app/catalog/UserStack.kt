/*
 * Holds a description line and avatar addresses, read from JSON, then written to and read back
 * from a Serializer in the same order.
 */
package com.vk.superapp.api.dto.app.catalog

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** The friends shown with an app: their avatars and the line that tells about them. */
class UserStack(
    val description: String? = null,
    val avatars: List<String> = emptyList()
) : Serializer.StreamParcelableAdapter() {

    /**
     * Each entry of photos is read with optString, so a missing photos array gives an empty list
     * and an empty description becomes null.
     */
    constructor(json: JSONObject) : this(
        json.optString("description").ifEmpty { null },
        json.optJSONArray("photos")?.let { a -> List(a.length()) { a.optString(it) } } ?: emptyList()
    )

    override fun serializeTo(s: Serializer) {
        s.writeString(description)
        s.writeStringList(avatars)
    }

    override fun toString() = "UserStack(description=$description, avatars=$avatars)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<UserStack> {
            override fun createFromSerializer(s: Serializer) = UserStack(s.readString(), s.readStringArrayList() ?: emptyList())

            override fun newArray(size: Int) = arrayOfNulls<UserStack>(size)
        }
    }
}
