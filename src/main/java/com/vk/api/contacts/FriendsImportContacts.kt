/*
 * Packs the contacts as a JSON array of name and ids objects and sends them with the service name,
 * the user's own contact and the photo and common_count fields. On the answer, each found user
 * becomes a profile unless the provider lists them as a friend. When other contacts are enabled,
 * each contact none of whose ids was reported as matched becomes an invite row. The provider
 * supplies both the friend list and the text for the mutual-contacts count.
 */
package com.vk.api.contacts

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Contact
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the contacts of one [service] (phone, email, facebook, twitter, odnoklassniki) of the
 * user known there as [userId]: "account.importContacts". The answer's users found by them
 * become [Result.items], less those already friends; with [enableOther], each contact that
 * matched nobody becomes an invite row of [Result.otherItems], by the contact's first id.
 */
class FriendsImportContacts(
    private val provider: Provider,
    service: String,
    private val contacts: List<Contact>,
    userId: String,
    private val enableOther: Boolean,
) : ApiRequest<FriendsImportContacts.Result>("account.importContacts") {

    interface Provider {
        fun getFriends(): ArrayList<UserProfile>

        fun getMutualContactsText(count: Int): String
    }

    class Result(val items: List<RequestUserProfile>, val otherItems: List<RequestUserProfile>)

    init {
        val list = JSONArray()
        /**
         * Each contact turns into one object whose ids array keeps the contact's own order of ids.
         */
        contacts.forEach { contact ->
            list.put(JSONObject().put("name", contact.name).put("ids", JSONArray(contact.ids)))
        }
        param("contacts", list.toString())
        param("service", service)
        param("mycontact", userId)
        param("fields", "photo_100,common_count")
    }

    override fun parseResponse(r: JSONObject): Result {
        // A missing response or found list is read as no matches, so the result is two empty lists
        // or only invites.
        val found = r.optJSONObject("response")?.optJSONArray("found") ?: JSONArray()
        val friends = provider.getFriends().map { it.uid }.toSet()
        val matched = HashSet<String>()
        val items = ArrayList<RequestUserProfile>()
        for (i in 0 until found.length()) {
            val json = found.optJSONObject(i) ?: continue
            // The contact_id is marked matched before the friend check, so a contact found as an
            // existing friend is neither shown nor offered as an invite.
            matched.add(json.optString("contact_id"))
            val profile = RequestUserProfile(json)
            if (profile.uid in friends) {
                continue
            }
            val common = json.optInt("common_count")
            if (common > 0) {
                profile.message = provider.getMutualContactsText(common)
            }
            items.add(profile)
        }
        val others = if (enableOther) {
            // Contacts with no ids are dropped. For ids a and b where the answer matched b, the
            // contact is no invite; with neither matched, it becomes one showing id a as its
            // phone.
            contacts.filter { contact -> contact.ids.isNotEmpty() && contact.ids.none { it in matched } }.map { contact ->
                RequestUserProfile().apply {
                    fullName = contact.name
                    firstName = contact.name
                    phone = contact.ids.first()
                    isInvite = true
                }
            }
        } else {
            emptyList()
        }
        return Result(items, others)
    }
}
