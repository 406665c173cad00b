package com.syvitix.android.api.masks

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** masks.get: the masks catalog of [type] ("stories" or "voip") by sections, with the authors. */
class MasksGetRequest(type: String) : ApiRequest<MasksResponse>("masks.get") {
    init {
        param("type", type)
        param("extended", true)
    }

    override fun parse(r: JSONObject) = MasksResponse(r.getJSONObject("response"))
}
