package com.vk.pushes

import android.content.Context
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.log.L

/**
 * Subscribes this device to the app's push messages: registers the Firebase token with the API.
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
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        ApiRequest<Any>("account.registerDevice")
            .param("token", token)
            .param("device_id", deviceId)
            .toSingle()
            .subscribe({ prefs.edit().putString(KEY_TOKEN, token).apply() }, { L.e(it, "Push subscription failed") })
    }
}
