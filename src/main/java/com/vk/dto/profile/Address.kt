package com.vk.dto.profile

import com.vk.core.serialize.Serializer
import com.vk.dto.common.City
import com.vk.dto.common.Country
import org.json.JSONObject

/**
 * An address of a community or a delivery point: its title, street address, details, place on
 * the map and city. The city and country are looked up by id in the maps the answer carries.
 */
class Address(
    @JvmField val id: Int,
    @JvmField val title: String?,
    @JvmField val address: String?,
    @JvmField val details: String?,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val city: City?,
    @JvmField val country: Country?
) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONObject, cities: Map<Int, City>, countries: Map<Int, Country>) : this(
        json.optInt("id"),
        json.optString("title").ifEmpty { null },
        json.optString("address").ifEmpty { null },
        json.optString("additional_address").ifEmpty { null },
        json.optDouble("latitude", 0.0),
        json.optDouble("longitude", 0.0),
        json.optJSONObject("city")?.let { City(it) } ?: cities[json.optInt("city_id")],
        json.optJSONObject("country")?.let { Country(it) } ?: countries[json.optInt("country_id")]
    )

    /** The street address with the city's name before it, when both are known. */
    val fullAddress: String?
        get() = listOfNotNull(city?.title, address).joinToString(", ").ifEmpty { null }

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
        s.writeString(address)
        s.writeString(details)
        s.writeDouble(latitude)
        s.writeDouble(longitude)
        s.writeStreamParcelable(city)
        s.writeStreamParcelable(country)
    }

    override fun equals(other: Any?) = other is Address && other.id == id && other.address == address

    override fun hashCode() = id * 31 + (address?.hashCode() ?: 0)

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Address> {
            override fun createFromSerializer(s: Serializer) = Address(
                s.readInt(),
                s.readString(),
                s.readString(),
                s.readString(),
                s.readDouble(),
                s.readDouble(),
                s.readStreamParcelable(City::class.java.classLoader),
                s.readStreamParcelable(Country::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Address>(size)
        }
    }
}
