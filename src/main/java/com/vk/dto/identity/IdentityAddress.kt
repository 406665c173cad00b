/*
 * Represents an address-type identity card made of a label, a full address, a postal code, extra
 * address detail and numeric ids for the record, city and country. It is built either from a
 * Serializer stream or from a JSON object. It is written back through serializeTo, in the same
 * field order the stream constructor reads, and through toJson. It replaces the base class's
 * id-only equality with a comparison of every field.
 */
package com.vk.dto.identity

import com.vk.core.serialize.Serializer
import org.json.JSONObject

class IdentityAddress(
    override val label: IdentityLabel,
    override val fullAddress: String,
    val postalCode: String,
    val specifiedAddress: String,
    override val id: Int,
    val cityId: Int,
    val countryId: Int
) : IdentityCard() {

    /**
     * A null label or string in the stream throws at the !!, so each of them must have been
     * written non-null.
     */
    constructor(s: Serializer) : this(
        s.readStreamParcelable<IdentityLabel>(IdentityLabel::class.java.classLoader)!!,
        s.readString()!!,
        s.readString()!!,
        s.readString()!!,
        s.readInt(),
        s.readInt(),
        s.readInt()
    )

    /**
     * getJSONObject, getString and getInt throw when a key is missing or has the wrong type, so
     * all seven keys are required.
     */
    constructor(json: JSONObject) : this(
        label = IdentityLabel(json.getJSONObject("label")),
        fullAddress = json.getString("full_address"),
        postalCode = json.getString("postal_code"),
        specifiedAddress = json.getString("specified_address"),
        id = json.getInt("id"),
        cityId = json.getInt("city_id"),
        countryId = json.getInt("country_id")
    )

    /**
     * The card's title is the label's name.
     */
    override val title: String
        get() = label.name
    override val type: String
        get() = "address"

    /**
     * Output is narrower than the JSON the constructor reads: the label is reduced to its name,
     * postal_code is written only when non-empty, and specified_address and the three ids are left
     * out.
     */
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("label", label.name)
            put("full_address", fullAddress)
            if (postalCode.isNotEmpty()) {
                put("postal_code", postalCode)
            }
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(label)
        s.writeString(fullAddress)
        s.writeString(postalCode)
        s.writeString(specifiedAddress)
        s.writeInt(id)
        s.writeInt(cityId)
        s.writeInt(countryId)
    }

    /**
     * Compares all seven fields, so two addresses with the same id but different details are not
     * equal here, unlike in IdentityCard.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdentityAddress) return false

        if (label != other.label) return false
        if (fullAddress != other.fullAddress) return false
        if (postalCode != other.postalCode) return false
        if (specifiedAddress != other.specifiedAddress) return false
        if (id != other.id) return false
        if (cityId != other.cityId) return false
        if (countryId != other.countryId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + fullAddress.hashCode()
        result = 31 * result + postalCode.hashCode()
        result = 31 * result + specifiedAddress.hashCode()
        result = 31 * result + id
        result = 31 * result + cityId
        result = 31 * result + countryId
        return result
    }

    override fun toString(): String = "IdentityAddress(label=$label, fullAddress=$fullAddress, " +
            "postalCode=$postalCode, specifiedAddress=$specifiedAddress, id=$id, cityId=$cityId, " +
            "countryId=$countryId)"

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<IdentityAddress> {
            override fun newArray(size: Int): Array<IdentityAddress?> = arrayOfNulls(size)

            override fun createFromSerializer(s: Serializer): IdentityAddress = IdentityAddress(s)
        }
    }
}
