package com.vk.clips.interests.impl.data

import com.vk.api.base.ApiRequest
import com.vk.dto.interests.Interest
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONObject

/**
 * One interest of the clips catalog: a main category (no parent) or one nested in the category
 * [parentId]; [selected] when the user saved it before.
 */
data class InterestCategory(
    val interest: Interest,
    val parentId: String?,
    val selected: Boolean,
) {
    fun id(): String = interest.id
}

/**
 * shortVideo.getInterests: the catalog of interests the clips feed can be tuned to, main
 * categories and the ones nested in them, each marked when the user saved it.
 */
class ClipsInterestsGetRequest : ApiRequest<List<InterestCategory>>("shortVideo.getInterests") {
    override fun parseResponse(r: JSONObject): List<InterestCategory> {
        val items = r.getJSONObject("response").optJSONArray("items") ?: return emptyList()
        return (0 until items.length()).map { i ->
            val item = items.getJSONObject(i)
            InterestCategory(
                Interest(item),
                item.optString("parent_id").ifEmpty { null },
                item.optInt("is_selected") == 1
            )
        }
    }
}

/**
 * shortVideo.saveInterests: the interests the user picked, in place of the ones saved before.
 */
class ClipsInterestsSaveRequest(ids: Collection<String>) : ApiRequest<Boolean>("shortVideo.saveInterests") {
    init {
        param("interest_ids", ids.joinToString(","))
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}

/**
 * The interests of the clips onboarding, through the API.
 */
class ClipsInterestsRepository {
    fun interests(): Single<List<InterestCategory>> = ClipsInterestsGetRequest().toSingle()

    fun save(ids: Collection<String>): Completable = ClipsInterestsSaveRequest(ids).toSingle().ignoreElement()
}
