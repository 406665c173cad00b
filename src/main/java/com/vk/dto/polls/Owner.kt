/*
 * Holds a poll owner's id, name and photo. The values are built from user, group or profile JSON
 * and written out either to the Serializer stream or back to JSON.
 */
package com.vk.dto.polls

import com.vk.core.serialize.JsonSerializable
import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

class Owner(
    val id: Int = 0,
    val name: String? = null,
    val photo: String? = null
) : Serializer.StreamParcelableAdapter(), JsonSerializable {

    /**
     * Reads id, name and photo in the same order serializeTo writes them.
     */
    private constructor(serializer: Serializer) : this(serializer.readInt(), serializer.readString(), serializer.readString())

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(name)
        s.writeString(photo)
    }

    /**
     * JSONObject.put with a null value removes the key, so a null name or photo is left out of the
     * object.
     */
    override fun toJSONObject(): JSONObject =
        JSONObject().apply {
            put("id", id)
            put("name", name)
            put("photo", photo)
        }

    override fun equals(other: Any?): Boolean = this === other || other is Owner && id == other.id && name == other.name && photo == other.photo

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (photo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Owner(id=$id, name=$name, photo=$photo)"

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<Owner> = object : Serializer.Creator<Owner> {
            override fun createFromSerializer(s: Serializer): Owner = Owner(s)

            override fun newArray(size: Int): Array<Owner?> = arrayOfNulls(size)
        }

        /**
         * Joins first and last name with one space, and optString gives an empty string for a
         * missing key. A user with only first_name Ann is therefore named "Ann " with a trailing
         * space.
         */
        @Throws(JSONException::class)
        fun parseUser(json: JSONObject): Owner =
            Owner(
                json.getInt("id"),
                "${json.optString("first_name").orEmpty()} ${json.optString("last_name").orEmpty()}",
                json.optString("photo_100")
            )

        /**
         * Negates the id, so group 42 is stored as owner id -42.
         */
        @Throws(JSONException::class)
        fun parseGroup(json: JSONObject): Owner =
            Owner(
                -json.getInt("id"),
                json.getString("name"),
                json.optString("photo_100")
            )

        /**
         * Unlike the other two parsers, this one requires every field: a missing id, name or photo
         * throws JSONException.
         */
        @Throws(JSONException::class)
        fun parseProfile(json: JSONObject): Owner =
            Owner(
                json.getInt("id"),
                json.getString("name"),
                json.getString("photo")
            )
    }
}
