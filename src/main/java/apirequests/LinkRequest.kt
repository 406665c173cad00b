package apirequests

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The request that a server menu entry's link names: the API method before "?", with the
 * parameters of its query ("stats.trackMenuItem?item=friends").
 */
class LinkRequest(link: String) : ApiRequest<Boolean>(link.substringBefore('?')) {
    init {
        link.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.forEach {
            param(it.substringBefore('='), it.substringAfter('=', ""))
        }
    }

    override fun parse(r: JSONObject): Boolean = r.optInt("response", 0) == 1
}
