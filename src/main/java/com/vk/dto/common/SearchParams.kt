/*
 * Base for search filters that hold a country and a city, with their ids kept in step by the
 * property setters. serializeTo writes the filters and readFrom restores them in the same order,
 * ids first and then objects. describe joins the chosen titles through SearchParamsBuilder, and
 * isDefault treats zero ids as unset.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer

abstract class SearchParams : Serializer.StreamParcelableAdapter() {
    var countryId: Int = 0
        private set
    var cityId: Int = 0
        private set

    var country: Country? = null
        set(value) {
            // Assigning a country also sets countryId, or 0 when the country is null, so the id
            // always follows the last object assigned here.
            countryId = value?.id ?: 0
            field = value
        }
    var city: City? = null
        set(value) {
            cityId = value?.id ?: 0
            field = value
        }

    override fun serializeTo(s: Serializer) {
        s.writeInt(countryId)
        s.writeInt(cityId)
        s.writeStreamParcelable(country)
        s.writeStreamParcelable(city)
    }

    /**
     * The ids are copied first, but the country and city assignments then run their setters and
     * recompute the ids from the objects. A source with countryId 5 and a null country therefore
     * ends with countryId 0.
     */
    open fun <T : SearchParams> copyFrom(sp: T) {
        countryId = sp.countryId
        cityId = sp.cityId
        country = sp.country
        city = sp.city
    }

    open fun reset() {
        country = null
        city = null
    }

    /**
     * Only the ids are checked, so the result follows whatever the setters last derived them from.
     */
    open fun isDefault(): Boolean = countryId == 0 && cityId == 0

    /** Some filter differs from the defaults. */
    fun isModified(): Boolean = !isDefault()

    /** The filters set, as one line ("Russia, Moscow"); null when nothing differs from the defaults. */
    open fun describe(): String? {
        if (isDefault()) {
            return null
        }
        val builder = SearchParamsBuilder()
        appendTo(builder)
        return builder.toString()
    }

    /**
     * Titles go through append2, so a country "Russia" and a city "Moscow" give "Russia, Moscow":
     * the first title is capitalized and later ones are kept as they are.
     */
    fun appendTo(builder: SearchParamsBuilder) {
        country?.let { builder.append2(it.title) }
        city?.let { builder.append2(it.title) }
    }

    fun readFrom(s: Serializer) {
        countryId = s.readInt()
        cityId = s.readInt()
        // These assignments run the setters, so the ids read just above are replaced by those of
        // the restored objects.
        country = s.readStreamParcelable<Country>(Country::class.java.classLoader)
        city = s.readStreamParcelable<City>(City::class.java.classLoader)
    }

    class SearchParamsBuilder {
        private val stringBuilder = StringBuilder()

        // First entry is capitalized, following entries are decapitalized
        fun append(value: String) {
            if (stringBuilder.isEmpty())
                stringBuilder.append(value.capitalize())
            else
                stringBuilder.append(", ").append(value.decapitalize())
        }

        // First entry is capitalized, following entries are appended unchanged
        fun append2(value: String) {
            if (stringBuilder.isEmpty())
                stringBuilder.append(value.capitalize())
            else
                stringBuilder.append(", ").append(value)
        }

        // The value is trimmed first, then appended as append does; a blank value adds nothing
        fun appendTrimmed(value: String) {
            val trimmed = value.trim()
            if (trimmed.isNotEmpty())
                append(trimmed)
        }

        override fun toString(): String {
            return stringBuilder.toString()
        }

    }

    companion object {
        val defaultCountryId = 0
        val defaultCityId = 0
    }
}
