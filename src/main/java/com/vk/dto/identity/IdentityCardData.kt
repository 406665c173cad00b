/*
 * Holds a user's phone, email and address cards together with reference countries, cities and
 * per-type count limits, built from a JSON response or read back from a Serializer stream. Each
 * public operation takes a type string ("phone", "email" or "address") that routes it to one of
 * the three card lists; any other string gives an empty list, null or no change. Labels are
 * collected once at construction, so later card edits do not change them. The selected card of
 * each type is stored by id in default preferences, written through the companion's setSelectedId
 * and read back by the instance getters, with the first card as fallback.
 */
package com.vk.dto.identity

import com.vk.core.preference.Preference
import com.vk.core.serialize.Serializer
import com.vk.dto.common.City
import com.vk.dto.common.Country
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IdentityCardData(
    val phones: ArrayList<IdentityPhone>,
    val emails: ArrayList<IdentityEmail>,
    val addresses: ArrayList<IdentityAddress>,
    private val countries: ArrayList<Country>,
    private val cities: ArrayList<City>,
    private val limits: List<IdentityLimit>
) : Serializer.StreamParcelableAdapter() {

    /**
     * Maps a type to its enabled, distinct labels; a type with no enabled label gets no key. It is
     * declared above the init block so it exists before collectLabels fills it.
     */
    private val labels = HashMap<String, ArrayList<IdentityLabel>>()

    /**
     * Runs for every constructor, since both secondary constructors delegate to the primary one.
     */
    init {
        collectLabels("phone")
        collectLabels("email")
        collectLabels("address")
    }

    /**
     * Reads the six lists in the same order serializeTo writes them, so both must change together;
     * a null list fails on !!.
     */
    constructor(s: Serializer) : this(
        s.readArrayList(IdentityPhone::class.java.classLoader)!!,
        s.readArrayList(IdentityEmail::class.java.classLoader)!!,
        s.readArrayList(IdentityAddress::class.java.classLoader)!!,
        s.readArrayList(Country::class.java.classLoader)!!,
        s.readArrayList(City::class.java.classLoader)!!,
        s.readArrayList(IdentityLimit::class.java.classLoader)!!
    )

    /**
     * Every key is required: getJSONArray throws JSONException when one is missing.
     */
    constructor(json: JSONObject) : this(
        phonesFromJson(json.getJSONArray("phones")),
        emailsFromJson(json.getJSONArray("emails")),
        addressesFromJson(json.getJSONArray("addresses")),
        countriesFromJson(json.getJSONArray("countries")),
        citiesFromJson(json.getJSONArray("cities")),
        limitsFromJson(json.getJSONArray("limits"))
    )

    /**
     * indexOf compares by equals, so a city equal to one already held is not added twice.
     */
    fun addCity(city: City) {
        if (cities.indexOf(city) == -1) cities.add(city)
    }

    fun addCountry(country: Country) {
        if (countries.indexOf(country) == -1) countries.add(country)
    }

    /**
     * Unknown types are ignored; the index must lie within the chosen list's bounds or removeAt
     * throws.
     */
    fun removeItem(type: String, index: Int) {
        when (type) {
            "phone" -> phones.removeAt(index)
            "email" -> emails.removeAt(index)
            "address" -> addresses.removeAt(index)
        }
    }

    /**
     * Matches by type and id, not by equality, so an edited copy of a card still finds its
     * original's position.
     */
    fun indexOfCard(card: IdentityCard?): Int {
        card ?: return -1

        val cards = getCards(card.type)
        return findIndexById(cards, card.id)
    }

    /**
     * Expects the card to be present, because the found index goes straight to removeAt.
     */
    fun removeCard(card: IdentityCard?) {
        card ?: return
        removeItem(card.type, indexOfCard(card))
    }

    /**
     * Replaces in place or appends. Example: phones [A(1), B(2), C(3)] and a new B(2) gives index
     * 1, removal leaves [A, C], and insertion at 1 gives [A, B', C]. The card's class must match
     * its type or the cast throws; an unknown type finds no index and adds nothing.
     */
    fun putCard(identityCard: IdentityCard) {
        // Проверить, что карта где-то уже есть
        val cardIndex = indexOfCard(identityCard)
        if (cardIndex != -1) removeItem(identityCard.type, cardIndex)

        when (identityCard.type) {
            "phone" -> if (cardIndex == -1) phones.add(identityCard as IdentityPhone)
            else phones.add(cardIndex, identityCard as IdentityPhone)
            "email" -> if (cardIndex == -1) emails.add(identityCard as IdentityEmail)
            else emails.add(cardIndex, identityCard as IdentityEmail)
            "address" -> if (cardIndex == -1) addresses.add(identityCard as IdentityAddress)
            else addresses.add(cardIndex, identityCard as IdentityAddress)
        }
    }

    // Index of the last card with the given id, or -1
    private fun findIndexById(list: ArrayList<IdentityCard>, id: Int): Int {
        var index = -1
        // No early exit, so the last card with a matching id wins.
        list.indices.forEach { if (list[it].id == id) index = it }
        return index
    }

    /**
     * Walks cards in list order, so labels keep first-seen order; duplicates are judged by equals.
     */
    private fun collectLabels(type: String) {
        val cards = getCards(type)
        val labels = ArrayList<IdentityLabel>()
        for (card in cards) {
            val label = card.label
            if (label.isEnabled && labels.indexOf(label) == -1) labels.add(label)
        }
        if (labels.isNotEmpty()) this.labels[type] = labels
    }

    /**
     * Returns the stored list itself when present, or a fresh empty list.
     */
    fun getLabels(type: String): ArrayList<IdentityLabel> = if (labels.containsKey(type)) labels[type]!! else ArrayList()

    /**
     * Write order is the read order of the Serializer constructor.
     */
    override fun serializeTo(s: Serializer) {
        s.writeList(phones)
        s.writeList(emails)
        s.writeList(addresses)
        s.writeList(countries)
        s.writeList(cities)
        s.writeList(limits)
    }

    /**
     * The cast succeeds at runtime because generic types are erased. The result is the live list,
     * so changes through it alter the card data; unknown types get a throwaway list.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCards(type: String): ArrayList<IdentityCard> {
        return when (type) {
            "phone" -> phones as ArrayList<IdentityCard>
            "email" -> emails as ArrayList<IdentityCard>
            "address" -> addresses as ArrayList<IdentityCard>
            else -> ArrayList()
        }
    }

    /**
     * Needs exactly one limit for the type: none or several make singleOrNull return null and !!
     * throw.
     */
    private fun getLimit(type: String) = limits.singleOrNull { it.type == type }!!.maxCount

    /**
     * With maxCount 3 and three phones, 3 >= 3 gives true.
     */
    fun isLimitReached(type: String) = getCards(type).size >= getLimit(type)

    /**
     * Returns null when no city has the id or when several do.
     */
    fun findCityById(id: Int) = cities.singleOrNull { it.id == id }

    fun findCountryById(id: Int) = countries.singleOrNull { it.id == id }

    /**
     * True as soon as any requested known type has no cards; unknown types are skipped and an
     * empty request gives false.
     */
    fun hasEmptyType(requestTypes: List<String>): Boolean {
        for (requestType in requestTypes) {
            when (requestType) {
                "phone" -> if (phones.isEmpty()) return true
                "email" -> if (emails.isEmpty()) return true
                "address" -> if (addresses.isEmpty()) return true
            }
        }
        return false
    }

    /**
     * Preferences are read on every access, so a selection saved through setSelectedId applies to
     * every instance; an empty list short-circuits to 0.
     */
    private val selectedPhoneId: Int
        get() = if (phones.isEmpty()) 0 else Preference.getDefault().getInt("identity_selected_phone_id", 0)
    private val selectedEmailId: Int
        get() = if (emails.isEmpty()) 0 else Preference.getDefault().getInt("identity_selected_email_id", 0)
    private val selectedAddressId: Int
        get() = if (addresses.isEmpty()) 0 else Preference.getDefault().getInt("identity_selected_address_id", 0)

    private fun findPhoneById(id: Int) = phones.singleOrNull { it.id == id }

    private fun findEmailById(id: Int) = emails.singleOrNull { it.id == id }

    private fun findAddressById(id: Int) = addresses.singleOrNull { it.id == id }

    fun getCardById(type: String, id: Int): IdentityCard? {
        return when (type) {
            "phone" -> findPhoneById(id)
            "email" -> findEmailById(id)
            "address" -> findAddressById(id)
            else -> null
        }
    }

    /**
     * Falls back to the first phone when the stored id matches no card, for example after that
     * card was removed; null only when there are no phones.
     */
    private val selectedPhone: IdentityPhone?
        get() {
            val phone = findPhoneById(selectedPhoneId)
            return if (phone == null && phones.isNotEmpty()) phones[0] else phone
        }

    private val selectedEmail: IdentityEmail?
        get() {
            val email = findEmailById(selectedEmailId)
            return if (email == null && emails.isNotEmpty()) emails[0] else email
        }

    private val selectedAddress: IdentityAddress?
        get() {
            val address = findAddressById(selectedAddressId)
            return if (address == null && addresses.isNotEmpty()) addresses[0] else address
        }

    fun getSelectedCard(type: String): IdentityCard? {
        return when (type) {
            "phone" -> selectedPhone
            "email" -> selectedEmail
            "address" -> selectedAddress
            else -> null
        }
    }

    /**
     * 0 when there is no card of the type.
     */
    fun getSelectedCardId(type: String) = getSelectedCard(type)?.id ?: 0

    /**
     * Labels are left out because they are derived from the cards.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is IdentityCardData -> false
        phones != other.phones -> false
        emails != other.emails -> false
        addresses != other.addresses -> false
        countries != other.countries -> false
        cities != other.cities -> false
        limits != other.limits -> false
        else -> true
    }

    /**
     * Combines the six list hashes with multiplier 31, over the same fields equals compares.
     */
    override fun hashCode() = 31 * (31 * (31 * (31 * (31 * phones.hashCode() + emails.hashCode()) + addresses.hashCode()) + countries.hashCode()) + cities.hashCode()) + limits.hashCode()

    override fun toString() = "IdentityCardData(phones=$phones, emails=$emails, addresses=$addresses, countries=$countries, cities=$cities, limits=$limits)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<IdentityCardData> {
            override fun createFromSerializer(s: Serializer) = IdentityCardData(s)

            override fun newArray(size: Int) = arrayOfNulls<IdentityCardData?>(size)
        }

        @Throws(JSONException::class)
        private fun limitsFromJson(array: JSONArray): ArrayList<IdentityLimit> {
            val limits = ArrayList<IdentityLimit>()
            for (i in 0 until array.length()) {
                limits.add(IdentityLimit(array.getJSONObject(i)))
            }
            return limits
        }

        @Throws(JSONException::class)
        private fun citiesFromJson(array: JSONArray): ArrayList<City> {
            val cities = ArrayList<City>()
            for (i in 0 until array.length()) {
                cities.add(City(array.getJSONObject(i)))
            }
            return cities
        }

        /**
         * Only id and title are read from each country object; other Country fields keep their
         * defaults.
         */
        @Throws(JSONException::class)
        private fun countriesFromJson(array: JSONArray): ArrayList<Country> {
            val countries = ArrayList<Country>()
            for (i in 0 until array.length()) {
                val json = array.getJSONObject(i)

                val country = Country()
                country.id = json.getInt("id")
                country.title = json.getString("title")

                countries.add(country)
            }
            return countries
        }

        @Throws(JSONException::class)
        private fun phonesFromJson(array: JSONArray): ArrayList<IdentityPhone> {
            val identityCards = ArrayList<IdentityPhone>()
            for (i in 0 until array.length()) {
                identityCards.add(IdentityPhone(array.getJSONObject(i)))
            }
            return identityCards
        }

        @Throws(JSONException::class)
        private fun emailsFromJson(array: JSONArray): ArrayList<IdentityEmail> {
            val identityCards = ArrayList<IdentityEmail>()
            for (i in 0 until array.length()) {
                identityCards.add(IdentityEmail(array.getJSONObject(i)))
            }
            return identityCards
        }

        @Throws(JSONException::class)
        private fun addressesFromJson(array: JSONArray): ArrayList<IdentityAddress> {
            val identityCards = ArrayList<IdentityAddress>()
            for (i in 0 until array.length()) {
                identityCards.add(IdentityAddress(array.getJSONObject(i)))
            }
            return identityCards
        }

        /**
         * Lives in the companion so a selection can be saved without an instance; unknown types
         * are ignored.
         */
        fun setSelectedId(type: String, id: Int) {
            when (type) {
                "phone" -> saveSelectedPhoneId(id)
                "email" -> saveSelectedEmailId(id)
                "address" -> saveSelectedAddressId(id)
            }
        }

        private fun saveSelectedPhoneId(id: Int) {
            Preference.getDefault().edit().putInt("identity_selected_phone_id", id).apply()
        }

        private fun saveSelectedEmailId(id: Int) {
            Preference.getDefault().edit().putInt("identity_selected_email_id", id).apply()
        }

        private fun saveSelectedAddressId(id: Int) {
            Preference.getDefault().edit().putInt("identity_selected_address_id", id).apply()
        }
    }
}
