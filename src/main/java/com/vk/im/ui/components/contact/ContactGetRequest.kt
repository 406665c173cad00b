package com.vk.im.ui.components.contact

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.ui.components.contact.model.Contact
import org.json.JSONObject

/**
 * users.get for the contact screen: the user's name, status, phone, page and what the signed-in
 * user may do with them. A user the API does not give back is an error.
 */
class ContactGetRequest(userId: Long) : ApiRequest<Contact>("users.get") {
    init {
        param("user_ids", userId)
        param("fields", "status,mobile_phone,domain,verified,blacklisted_by_me,can_write_private_message,can_call,notifications_disabled")
    }

    override fun parseResponse(r: JSONObject): Contact {
        val users = r.getJSONArray("response")
        if (users.length() == 0) {
            throw VKApiExecutionException(113, method, "Invalid user id")
        }
        val u = users.getJSONObject(0)
        val name = listOf(u.optString("first_name"), u.optString("last_name")).filter { it.isNotEmpty() }.joinToString(" ")
        return Contact(
            name = name,
            status = u.optString("status").ifEmpty { null },
            mobilePhone = u.optString("mobile_phone").ifEmpty { null },
            pageLink = u.optString("domain").ifEmpty { "id" + u.optLong("id") }.let { "https://vk.com/$it" },
            verified = u.optInt("verified") == 1,
            blocked = u.optInt("blacklisted_by_me") == 1,
            canWrite = u.optInt("can_write_private_message", 1) == 1,
            canCall = u.optInt("can_call", 1) == 1,
            notificationEnabled = u.optInt("notifications_disabled") != 1
        )
    }
}
