package common

import com.google.gson.Gson
import com.syvitix.android.data.Analytics
import com.vk.stat.scheme.SchemeStat.TypeAppStarts
import org.json.JSONObject

/** The start of the app, sent as the "app_starts" statistics event with the start's fields. */
class AppStartsEvent {
    private var appStarts: TypeAppStarts? = null

    fun setAppStarts(value: TypeAppStarts) = apply { appStarts = value }

    fun send() {
        val starts = appStarts ?: throw IllegalStateException("no start to send")
        Analytics.newEvent("app_starts").put("app_starts", JSONObject(Gson().toJson(starts))).send()
    }
}
