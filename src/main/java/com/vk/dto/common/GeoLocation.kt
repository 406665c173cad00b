/*
 * Holds a place's id, check-in count, distance, coordinates and text details, and moves them
 * through the stream serializer and JSON. serializeTo writes the fields in declaration order and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import com.syvitix.android.data.JsonDeserializer
import org.json.JSONObject

data class GeoLocation(
        val id: Int,
        val checkins: Int = 0,
        val type: Int = 0,
        val grouId: Int = 0,
        val distance: Int = 0,
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val title: String? = null,
        val photo: String? = null,
        val address: String? = null,
        val city: String? = null,
        val country: String? = null
) : Serializer.StreamParcelableAdapter() {

    /**
     * Either coordinate being exactly 0.0 counts as having no coordinates, so a point on the
     * equator or the prime meridian also returns false.
     */
    fun hasCoordinates(): Boolean = latitude != 0.0 && longitude != 0.0

    /** How many people checked in at the place. */
    val count: Int get() = checkins

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeInt(checkins)
        s.writeInt(type)
        s.writeInt(grouId)
        s.writeInt(distance)
        s.writeDouble(latitude)
        s.writeDouble(longitude)
        s.writeString(title)
        s.writeString(photo)
        s.writeString(address)
        s.writeString(city)
        s.writeString(country)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<GeoLocation> = object : Serializer.Creator<GeoLocation> {
            override fun createFromSerializer(s: Serializer): GeoLocation? {
                // Reads are positional: five ints, two doubles, then five strings, matching both
                // the constructor order and the write order in serializeTo. Reordering any one
                // shifts every later field.
                return GeoLocation(s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readDouble(), s.readDouble(), s.readString(), s.readString(), s.readString(), s.readString(), s.readString());
            }

            override fun newArray(size: Int): Array<GeoLocation?> {
                return arrayOfNulls<GeoLocation>(size)
            }
        }

        val jsonParser: JsonDeserializer<GeoLocation> = object : JsonDeserializer<GeoLocation> {
            override fun deserialize(json: JSONObject): GeoLocation {
                return jsonDeserialize(json)
            }
        }
    }
}
