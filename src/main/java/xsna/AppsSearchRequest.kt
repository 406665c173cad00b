package xsna

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.webapp.helpers.MiniAppOpener
import org.json.JSONArray
import org.json.JSONObject

/**
 * "apps.search": a page (count from offset) of the mini apps, or games when [isGame], whose title
 * holds the query, as search results; the first page of a blank query also brings the recently opened ones of the
 * same kind ("recent"), shown as one recent block over the results.
 */
class AppsSearchRequest(query: String?, screen: UiTrackingScreen?, count: Int, offset: Int, isGame: Boolean, source: String) :
    ApiRequest<VKList<WidgetItem>>("apps.search") {
    private val isGame = isGame
    private val query = query.orEmpty()
    private val ref = screen?.screen?.name?.lowercase()

    init {
        param("q", this.query)
        param("ref", ref)
        param("count", count)
        param("offset", offset)
        param("platform", if (isGame) "html5" else "vk_apps")
        param("source", source)
    }

    override fun parseResponse(r: JSONObject): VKList<WidgetItem> {
        val response = r.getJSONObject("response")
        val rows = VKList<WidgetItem>()
        val recent = apps(response.optJSONArray("recent"))
        if (recent.isNotEmpty()) rows.add(RecentAppsBlockItem(recent.map { RecentAppItem(it, isGame, query, ref) }))
        apps(response.optJSONArray("items")).forEach { rows.add(SearchResultItem(it)) }
        rows.setTotal(response.optInt("count", rows.size))
        rows.setNextFrom(response.optString("next_from").ifEmpty { null })
        return rows
    }

    private fun apps(array: JSONArray?): List<WebApiApplication> =
        (0 until (array?.length() ?: 0)).map { WebApiApplication(array!!.getJSONObject(it)) }
}

/** An app or game the search found (type 9). */
class SearchResultItem(val app: WebApiApplication) : ListItem {
    override fun getItemType(): Int = 9
}

/** The row of a found app: its title. */
class SearchResultHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context)), BaseSearchAdapter.Binder {
    init {
        itemView.setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }

    override fun bind(item: WidgetItem) {
        val app = (item as SearchResultItem).app
        (itemView as TextView).text = app.title
        itemView.setOnClickListener { MiniAppOpener.openApp(it.context, app.id) }
    }
}
