/*
 * Reads a community's page from one JSON object, all at construction, into public fields and a few
 * private values behind getters. Empty strings and missing objects become null, and missing
 * numbers become 0, so callers test for null rather than for empty text. The init block runs after
 * the field initializers above it and fills links and contacts from the "links" and "contacts"
 * arrays.
 */
package com.syvitix.android.api

import com.vk.dto.profile.Address
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * A community's page as the API gives it ("groups.getById" with its fields): what the page's
 * details sheet shows.
 */
class ProfileData(json: JSONObject) {

    /** The community as a profile: its members and its avatar. */
    class Community(@JvmField val membersCount: Int, @JvmField val avatarUrl: String?)

    @JvmField val name: String? = json.optString("name").ifEmpty { null }
    @JvmField val description: String? = json.optString("description").ifEmpty { null }
    /**
     * Phone comes from "main_address", the same object that address parses below; if that object
     * is missing, phone is null.
     */
    @JvmField val phone: String? = json.optJSONObject("main_address")?.optString("phone")?.ifEmpty { null }
    @JvmField val website: String? = json.optString("site").ifEmpty { null }
    @JvmField val city: String? = json.optJSONObject("city")?.optString("title")?.ifEmpty { null }
    @JvmField val country: String? = json.optJSONObject("country")?.optString("title")?.ifEmpty { null }
    @JvmField val activity: String? = json.optString("activity").ifEmpty { null }
    @JvmField val photo: String? = json.optString("photo_200").ifEmpty { null }
    /**
     * A missing "place" or coordinate gives 0.0, the same as a real zero.
     */
    @JvmField val latitude: Double = json.optJSONObject("place")?.optDouble("latitude", 0.0) ?: 0.0
    @JvmField val longitude: Double = json.optJSONObject("place")?.optDouble("longitude", 0.0) ?: 0.0
    @JvmField val followersCount: Int = json.optInt("followers_count")
    @JvmField val friendsCount: Int = json.optJSONObject("friends")?.optInt("count") ?: 0
    /**
     * Only the integer 1 counts as verified; any other value or a missing key gives false.
     */
    @JvmField val verified: Boolean = json.optInt("verified") == 1
    /**
     * user is a Community built from members_count and photo_100, while photo holds photo_200.
     */
    @JvmField val user = Community(json.optInt("members_count"), json.optString("photo_100").ifEmpty { null })
    @JvmField val links: ArrayList<ExtendedUserProfile.Link> = ArrayList()
    @JvmField val contacts: ArrayList<ExtendedUserProfile.Contact> = ArrayList()

    /**
     * Any other type, or none, maps to TYPE_GROUP; for example "event" gives TYPE_EVENT, which is
     * 2.
     */
    private val type: Int = when (json.optString("type")) {
        "page" -> TYPE_PAGE
        "event" -> TYPE_EVENT
        else -> TYPE_GROUP
    }
    private val rating: Int = json.optJSONObject("rating")?.optInt("value") ?: 0
    private val address: Address? = json.optJSONObject("main_address")?.let { Address(it, emptyMap(), emptyMap()) }
    private val owner: UserProfile? = json.optJSONObject("owner")?.let { UserProfile(it) }

    init {
        val linkArray = json.optJSONArray("links")
        // With no array the range is 0 until 0, so the loop and its !! never run; a non-object
        // element makes getJSONObject throw.
        for (i in 0 until (linkArray?.length() ?: 0)) {
            val link = linkArray!!.getJSONObject(i)
            // Only an empty "desc" becomes null; a missing url or name stays "".
            links.add(ExtendedUserProfile.Link(link.optString("url"), link.optString("name"), link.optString("desc").ifEmpty { null }))
        }
        val contactArray = json.optJSONArray("contacts")
        for (i in 0 until (contactArray?.length() ?: 0)) {
            val contact = contactArray!!.getJSONObject(i)
            contacts.add(ExtendedUserProfile.Contact(contact.optLong("user_id"), contact.optString("desc").ifEmpty { null },
                contact.optString("phone").ifEmpty { null }, contact.optString("email").ifEmpty { null }))
        }
    }

    fun getAddress(): Address? = address

    fun getOwner(): UserProfile? = owner

    /** Group, public page or event ([TYPE_GROUP], [TYPE_PAGE], [TYPE_EVENT]). */
    fun getType(): Int = type

    fun getRating(): Int = rating

    /**
     * These values match the TYPE_ constants of ExtendedCommunityProfile.
     */
    companion object {
        const val TYPE_GROUP = 0
        const val TYPE_PAGE = 1
        const val TYPE_EVENT = 2
    }
}
