package com.syvitix.android.api.masks

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** masks.getNewCount: how many catalog masks the user has not seen yet. */
class MasksCatalogCountRequest : ApiRequest<Int>("masks.getNewCount") {
    override fun parse(r: JSONObject) = r.getJSONObject("response").getInt("count")
}
