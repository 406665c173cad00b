package common

import com.google.gson.Gson
import com.syvitix.android.data.Analytics
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.stat.scheme.SchemeStat.TypeClick
import org.json.JSONObject

/** A tap on a screen, sent as the "type_click" statistics event with the screen and what was tapped. */
class NavClickEvent(private val screen: EventScreen, private val click: TypeClick) {
    fun send() = Analytics.newEvent("type_click")
        .put("screen", screen.name.lowercase())
        .put("click", JSONObject(Gson().toJson(click)))
        .send()
}
