package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.user.UserProfile
import com.vk.search.PeopleSearchParams
import org.json.JSONObject

/**
 * users.search: people whose name matches [query], with the filters of [params]; a page of
 * [count] from [offset]. The next cursor is the next offset, or null after the last page.
 */
class PeopleSearchOperation(query: String?, count: Int, private val offset: Int, params: PeopleSearchParams) :
    ApiRequest<VKList<WidgetItem>>("users.search") {

    init {
        param("q", query ?: "")
        param("count", count)
        param("offset", offset)
        param("fields", "photo_100,is_friend,friend_status")
        if (params.gender != PeopleSearchParams.GENDER_ANY) param("sex", params.gender)
        if (params.countryId != 0) param("country", params.countryId)
        if (params.cityId != 0) param("city", params.cityId)
        if (params.ageFrom != PeopleSearchParams.AGE_NONE) param("age_from", params.ageFrom)
        if (params.ageTo != PeopleSearchParams.AGE_NONE) param("age_to", params.ageTo)
    }

    override fun parse(r: JSONObject): VKList<WidgetItem> {
        val response = r.getJSONObject("response")
        val items = response.getJSONArray("items")
        val list = VKList<WidgetItem>()
        for (i in 0 until items.length()) {
            list.add(ProfileItem(UserProfile(items.getJSONObject(i))))
        }
        list.total = response.optInt("count")
        val next = offset + items.length()
        list.nextFrom = if (items.length() > 0 && next < list.total) next.toString() else null
        return list
    }
}
