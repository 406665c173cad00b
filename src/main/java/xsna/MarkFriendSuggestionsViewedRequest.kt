package xsna

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Marks the friend suggestions shown so far viewed: "friends.markSuggestionsViewed"; 1. */
class MarkFriendSuggestionsViewedRequest : ApiRequest<Boolean>("friends.markSuggestionsViewed") {
    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
