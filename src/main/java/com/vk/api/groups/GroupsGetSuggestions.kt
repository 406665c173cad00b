package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupSuggestion
import org.json.JSONObject

/**
 * groups.getSuggestions: a page of communities suggested to the user (for a community, when
 * [ownerId] is set), from the previous page's next_from on, leaving out those already shown.
 */
class GroupsGetSuggestions(ownerId: UserId, startFrom: String?, count: Int) :
    ApiRequest<GroupsGetSuggestions.Result>("groups.getSuggestions") {

    /** A page of suggestions and the cursor of the next one (null on the last page). */
    class Result(items: Collection<GroupSuggestion>, private val nextFrom: String?) : ArrayList<GroupSuggestion>(items) {
        fun getNextFrom(): String? = nextFrom
    }

    init {
        if (ownerId != UserId.DEFAULT) {
            param("owner_id", ownerId.value)
        }
        if (!startFrom.isNullOrEmpty()) {
            param("start_from", startFrom)
        }
        param("count", count)
    }

    /** Where the list is shown. */
    fun setRef(ref: String?): GroupsGetSuggestions {
        if (!ref.isNullOrEmpty()) param("ref", ref)
        return this
    }

    /** The list the suggestions come from, as the feed entry named it. */
    fun setSourceType(sourceType: String?): GroupsGetSuggestions {
        if (!sourceType.isNullOrEmpty()) param("source_type", sourceType)
        return this
    }

    /** The communities already on screen, which the next page leaves out. */
    fun setShownIds(ids: Collection<UserId>): GroupsGetSuggestions {
        if (ids.isNotEmpty()) param("exclude_ids", ids.joinToString(",") { Math.abs(it.value).toString() })
        return this
    }

    override fun parseResponse(r: JSONObject): Result {
        val response = r.getJSONObject("response")
        return Result(GroupSuggestion.parseList(response), response.optString("next_from").ifEmpty { null })
    }
}
