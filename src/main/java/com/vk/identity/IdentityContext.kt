/*
 * Carries the identity fields an app asks for, the user's identity card data, the app and an
 * index, and can be written to and read back from a Serializer stream. Lookups of cards,
 * selections and limits by type are passed on to identityCard. toJson walks requestTypes and
 * builds one JSON object from the selected email, phone and address cards.
 */
package com.vk.identity

import com.vk.core.serialize.Serializer
import com.vk.dto.identity.IdentityAddress
import com.vk.dto.identity.IdentityCard
import com.vk.dto.identity.IdentityCardData
import com.vk.dto.identity.IdentityEmail
import com.vk.dto.identity.IdentityPhone
import com.vk.dto.common.data.ApiApplication
import org.json.JSONObject

class IdentityContext(val requestTypes: List<String>, val identityCard: IdentityCardData, val app: ApiApplication, val index: Int) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads fields in the same order serializeTo writes them: index, comma-joined types, card
     * data, then app. The !! casts throw if a parcelable comes back null.
     */
    constructor(params: Serializer) : this(
            index = params.readInt(),
            requestTypes = params.readString()!!.split(","),
            identityCard = params.readStreamParcelable<IdentityCardData>(IdentityCardData::class.java.getClassLoader())!! as IdentityCardData,
            app = params.readStreamParcelable<ApiApplication>(ApiApplication::class.java.getClassLoader())!! as ApiApplication)

    fun getTypesCount(): Int {
        return requestTypes.size
    }

    fun getAppId(): Int {
        return app.id.toInt()
    }

    fun isComplete(): Boolean {
        // Passes requestTypes to identityCard.hasEmptyType; toJson returns null whenever this is
        // true.
        return identityCard.hasEmptyType(requestTypes)
    }

    fun toJson(): JSONObject? {
        if (isComplete()) return null
        val result = JSONObject()
        // A type with no selected card is skipped. If two types yield the same card kind, the
        // later one overwrites that key.
        for (type in requestTypes) {
            val card = identityCard.getSelectedCard(type)
            if (card == null) {
                continue
            }
            if (card is IdentityEmail) {
                result.put("email", card.email)
            } else if (card is IdentityPhone) {
                result.put("phone", card.number)
            } else if (card is IdentityAddress) {
                val address = JSONObject()
                // These !! calls throw if the address's country id or city id is not found in
                // identityCard.
                val country = identityCard.findCountryById(card.countryId)!!
                address.put("country", country.toJson())
                val city = identityCard.findCityById(card.cityId)!!
                address.put("city", city.toJson())
                address.put("specified_address", card.specifiedAddress)
                // postal_code is left out when it is empty.
                if (card.postalCode.length > 0) address.put("postal_code", card.postalCode)
                result.put("address", address)
            }
        }
        return result
    }

    fun getCardsByType(type: String): ArrayList<IdentityCard> {
        return identityCard.getCards(type)
    }

    fun getCountByType(type: String): Int {
        return identityCard.getSelectedCardId(type)
    }

    fun getCard(type: String): IdentityCard? {
        return identityCard.getSelectedCard(type)
    }

    fun hasCard(type: String): Boolean {
        return identityCard.isLimitReached(type)
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(index)
        // Types are joined with commas here and split on commas when read, so an empty list comes
        // back as a list holding one empty string.
        s.writeString(requestTypes.joinToString(","))
        s.writeStreamParcelable(identityCard)
        s.writeStreamParcelable(app)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<IdentityContext> = object : Serializer.Creator<IdentityContext> {
            public override fun createFromSerializer(s: Serializer): IdentityContext {
                return IdentityContext(s)
            }

            public override fun newArray(i: Int): Array<IdentityContext?> {
                return arrayOfNulls<IdentityContext>(i)
            }
        }
    }
}
