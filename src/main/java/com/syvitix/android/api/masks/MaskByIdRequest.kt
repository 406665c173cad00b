package com.syvitix.android.api.masks

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** masks.getById: the mask [maskId] with its author, as a [MasksResponse]. */
class MaskByIdRequest(maskId: String) : ApiRequest<MasksResponse>("masks.getById") {
    init {
        param("mask_id", maskId)
    }

    override fun parse(r: JSONObject) = MasksResponse(r.getJSONObject("response"))
}
