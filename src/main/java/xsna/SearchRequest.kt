package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.search.models.VkGroupsSearchParams
import org.json.JSONObject

/**
 * groups.search: communities whose name matches [query], with the type, sort and place of
 * [params]; a page of [count] from [offset]. Each community comes as a profile with the negative
 * id; the next cursor is the next offset, or null after the last page.
 */
class SearchRequest(query: String?, count: Int, private val offset: Int, params: VkGroupsSearchParams, ref: String?) :
    ApiRequest<VKList<WidgetItem>>("groups.search") {

    init {
        param("q", query ?: "")
        param("count", count)
        param("offset", offset)
        param("fields", "photo_100,members_count")
        if (params.communityType.apiValue.isNotEmpty()) param("type", params.communityType.apiValue)
        param("sort", params.sortType.apiValue)
        if (params.communityType == VkGroupsSearchParams.CommunityType.EVENT && params.onlyFuture) param("future", 1)
        if (params.countryId != 0) param("country_id", params.countryId)
        if (params.cityId != 0) param("city_id", params.cityId)
        if (ref != null) param("ref", ref)
    }

    override fun parse(r: JSONObject): VKList<WidgetItem> {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")
        val list = VKList<WidgetItem>()
        for (i in 0 until items.length()) {
            list.add(ProfileItem(group(items.getJSONObject(i))))
        }
        list.total = response.optInt("count")
        val next = offset + items.length()
        list.nextFrom = if (items.length() > 0 && next < list.total) next.toString() else null
        return list
    }

    private fun group(json: JSONObject): UserProfile = UserProfile().apply {
        uid = UserId(-json.optLong("id"))
        firstName = json.optString("name")
        lastName = ""
        fullName = firstName
        photo = json.optString("photo_100", null)
        domain = json.optString("screen_name", null)
        isSubscribed = json.optInt("is_member") == 1
    }
}
