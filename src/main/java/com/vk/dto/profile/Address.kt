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

    /** A place known by its [title], street [address] and place on the map only. */
    constructor(title: String?, address: String?, latitude: Double, longitude: Double) :
        this(0, title, address, null, latitude, longitude, null, null)

    constructor(json: JSONObject, cities: Map<Int, City>, countries: Map<Int, Country>) : this(
        json.optInt("id"),
        json.optString("title").ifEmpty { null },
        json.optString("address").ifEmpty { null },
        json.optString("additional_address").ifEmpty { null },
        json.optDouble("latitude", 0.0),
        json.optDouble("longitude", 0.0),
        json.optJSONObject("city")?.let { City(it) } ?: cities[json.optInt("city_id")],
        json.optJSONObject("country")?.let { Country(it) } ?: countries[json.optInt("country_id")]
    ) {
        phone = json.optString("phone").ifEmpty { null }
        workInfoStatus = json.optString("work_info_status").ifEmpty { null }
        metroStation = json.optJSONObject("metro_station")?.let { MetroStation(it) }
        timetable = json.optJSONObject("timetable")?.let { Timetable(it) }
        kind = json.optInt("kind")
    }

    @JvmField var phone: String? = null

    /** How the place works: "timetable", "always_opened", "temporarily_closed", "forever_closed" or "no_information". */
    @JvmField var workInfoStatus: String? = null

    @JvmField var metroStation: MetroStation? = null

    /** The working hours, when the place works by a timetable. */
    @JvmField var timetable: Timetable? = null

    /** The kind of a delivery point (4: a parcel locker); 0 when the answer tells none. */
    @JvmField var kind: Int = 0

    val metro: MetroStation?
        get() = metroStation

    fun hasTimetable(): Boolean = workInfoStatus == STATUS_TIMETABLE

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
        s.writeString(phone)
        s.writeString(workInfoStatus)
        s.writeStreamParcelable(metroStation)
        s.writeStreamParcelable(timetable)
        s.writeInt(kind)
    }

    override fun equals(other: Any?) = other is Address && other.id == id && other.address == address

    override fun hashCode() = id * 31 + (address?.hashCode() ?: 0)

    companion object {
        const val STATUS_TIMETABLE = "timetable"
        const val STATUS_ALWAYS_OPENED = "always_opened"
        const val STATUS_TEMPORARILY_CLOSED = "temporarily_closed"
        const val STATUS_FOREVER_CLOSED = "forever_closed"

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
            ).apply {
                phone = s.readString()
                workInfoStatus = s.readString()
                metroStation = s.readStreamParcelable(MetroStation::class.java.classLoader)
                timetable = s.readStreamParcelable(Timetable::class.java.classLoader)
                kind = s.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<Address>(size)
        }
    }
}
