package stats

import com.google.gson.Gson
import com.syvitix.android.data.Analytics
import com.vk.stat.scheme.SchemeStat.TypeClick
import org.json.JSONObject

/** Sends a tap as the "type_click" statistics event. */
object StatSender {
    @JvmStatic
    fun send(click: TypeClick) = Analytics.newEvent("type_click").put("click", JSONObject(Gson().toJson(click))).send()
}
