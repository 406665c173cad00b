package com.vk.pushes

import android.content.Context
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.log.L

/**
 * Subscribes this device to the app's push messages: registers the Firebase token and the push
 * SDK's token with the API.
 */
object PushSubscriber {
    private const val PREFS = "push_subscriber"
    private const val KEY_TOKEN = "registered_token"

    /**
     * Sends the current token with account.registerDevice; unless [force], a token that is already
     * registered is not sent again.
     */
    @JvmStatic
    fun subscribe(force: Boolean) {
        val token = FirebaseInstanceId.getInstance().token ?: return
        val context = AppContextHolder.context
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!force && token == prefs.getString(KEY_TOKEN, null)) {
            return
        }
        register(token, deviceId()) { prefs.edit().putString(KEY_TOKEN, token).apply() }
    }

    /**
     * Sends the push SDK's [token] with account.registerDevice under this device's id with a ":vkpns"
     * suffix, beside the Firebase token; signed out, nothing is sent (sign-in sends it then).
     */
    @JvmStatic
    fun subscribeVkpns(token: String) {
        if (ApiRequest.accessToken != null) register(token, "${deviceId()}:vkpns") {}
    }

    private fun deviceId(): String? = Settings.Secure.getString(AppContextHolder.context.contentResolver, Settings.Secure.ANDROID_ID)

    private fun register(token: String, deviceId: String?, done: () -> Unit) {
        ApiRequest<Any>("account.registerDevice")
            .param("token", token)
            .param("device_id", deviceId)
            .toSingle()
            .subscribe({ done() }, { L.e(it, "Push subscription failed") })
    }
}
