package shared

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** "classifieds.getGroupLink" (a name of the stand-in): the address of the classifieds page of the community [groupId]. */
class ClassifiedsLinkRequest(groupId: Long) : ApiRequest<ClassifiedsLinkRequest.Result>("classifieds.getGroupLink") {
    init {
        param("group_id", groupId)
    }

    override fun parseResponse(r: JSONObject): Result = Result(r.getJSONObject("response").optString("url"))

    class Result(val url: String)
}
