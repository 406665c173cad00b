package com.syvitix.android.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Hides the user's notification [id] (apps.hideUserNotification); [dismiss] tells that the user
 * acted on it (its button) rather than closing it. True when the server hid it.
 */
class DismissNotificationRequest(dismiss: Boolean, id: Int) : ApiRequest<Boolean>("apps.hideUserNotification") {
    init {
        param("notification_id", id)
        param("dismiss", dismiss)
    }

    override fun parse(r: JSONObject): Boolean = r.optInt("response") == 1
}
