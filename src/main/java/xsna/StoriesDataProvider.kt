package xsna

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.stories.model.StoryEntry
import io.reactivex.Observable
import org.json.JSONObject

/** Loads story lists from the API. */
class StoriesDataProvider {

    /**
     * A page of up to [count] birthday-wish stories sent to the user, from the cursor [nextFrom]
     * (null for the first page); the list's nextFrom is empty after the last page.
     */
    fun loadBirthdayWishes(nextFrom: String?, count: Int): Observable<VKList<StoryEntry>> =
        GetBirthdayWishes(nextFrom, count).toUiObservable()

    /** stories.getBirthdayWishes: {count, items: stories, next_from}. */
    class GetBirthdayWishes(nextFrom: String?, count: Int) : ApiRequest<VKList<StoryEntry>>("stories.getBirthdayWishes") {
        init {
            if (!nextFrom.isNullOrEmpty()) {
                param("start_from", nextFrom)
            }
            param("count", count)
        }

        override fun parseResponse(r: JSONObject): VKList<StoryEntry> {
            val result = VKList<StoryEntry>()
            val response = r.optJSONObject("response") ?: return result
            val items = response.optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) {
                items!!.optJSONObject(i)?.let { result.add(StoryEntry(it)) }
            }
            result.total = response.optInt("count", result.size)
            result.setNextFrom(response.optString("next_from", ""))
            return result
        }
    }
}
