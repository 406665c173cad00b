package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.user.UserProfile
import com.vk.superapp.api.dto.app.WebApiApplication
import org.json.JSONArray
import org.json.JSONObject

/**
 * "search.getAll": a page (count from offset) of what the query finds, as the search-everything
 * list's rows; a blank query gives the recently opened people. Each item has a type: "profile"
 * (a person found), "recent" (the block of recent people, with its block_id and profiles),
 * "header" (a section's header) or "clear_recent" (the row that clears the recent people).
 */
class AllSearchRequest(query: String?, count: Int, offset: Int) : ApiRequest<VKList<ListItem>>("search.getAll") {
    init {
        param("q", query.orEmpty())
        param("count", count)
        param("offset", offset)
    }

    override fun parseResponse(r: JSONObject): VKList<ListItem> {
        val response = r.getJSONObject("response")
        val items = response.optJSONArray("items") ?: JSONArray()
        val rows = VKList<ListItem>()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val blockId = item.optString("block_id")
            when (item.optString("type")) {
                "profile" -> rows.add(ProfileItem(UserProfile(item.getJSONObject("profile"))))
                "recent" -> rows.add(SearchBlockItem(SearchBlockItem.TYPE_RECENT, blockId, profiles(item.optJSONArray("profiles"))))
                "header" -> rows.add(SearchBlockItem(SearchBlockItem.TYPE_HEADER, blockId))
                "clear_recent" -> rows.add(SearchBlockItem(SearchBlockItem.TYPE_CLEAR_RECENT, blockId))
            }
        }
        rows.setTotal(response.optInt("count", rows.size))
        rows.setNextFrom(response.optString("next_from").ifEmpty { null })
        return rows
    }

    private fun profiles(array: JSONArray?): List<UserProfile> =
        (0 until (array?.length() ?: 0)).map { UserProfile(array!!.getJSONObject(it)) }
}

/** "search.clearRecents": forgets the people the user opened from the search; 1. */
class ClearRecentRequest : ApiRequest<Boolean>("search.clearRecents") {
    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}

/** "apps.getRecents": the mini apps and games the user opened last, newest first. */
class GetRecentAppsRequest : ApiRequest<VKList<WebApiApplication>>("apps.getRecents") {
    override fun parseResponse(r: JSONObject): VKList<WebApiApplication> {
        val items = r.getJSONObject("response").optJSONArray("items") ?: JSONArray()
        return VKList<WebApiApplication>().apply { for (i in 0 until items.length()) add(WebApiApplication(items.getJSONObject(i))) }
    }
}

/** "apps.clearRecents": forgets the recently opened apps of [platform] ("vk_apps" or "html5"; all when null); 1. */
class ClearRecentAppsRequest(platform: String? = null) : ApiRequest<Boolean>("apps.clearRecents") {
    init {
        if (platform != null) param("platform", platform)
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
