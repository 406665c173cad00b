package com.syvitix.android.api.execute

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/** A complaint about the item [itemId] of [ownerId] of the kind [type] (video.report, wall.reportPost, ...): true once sent. */
class ReportContent(ownerId: UserId, itemId: Int, type: String, ref: String?, reason: Int, comment: String?) :
    ApiRequest<Boolean>(if (type == "post") "wall.reportPost" else "$type.report") {
    init {
        param("owner_id", ownerId.value)
        param(if (type == "post") "post_id" else "${type}_id", itemId)
        param("reason", reason)
        param("comment", comment)
        param("ref", ref)
    }

    override fun parseResponse(r: JSONObject): Boolean = r.optInt("response") == 1
}
