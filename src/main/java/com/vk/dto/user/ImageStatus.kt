package com.vk.dto.user

import com.vk.dto.common.Image
import org.json.JSONObject

/** The image a user shows beside the name (users.get's image_status): its id, title and sizes. */
class ImageStatus(val id: Long, private val title: String?, private val image: Image?) {

    fun getTitle(): String? = title

    fun statusImage(): Image? = image

    companion object {
        /** The status of an image_status object; null when there is none or it has no id. */
        @JvmStatic
        fun parse(json: JSONObject?): ImageStatus? {
            if (json == null || json.optLong("id") == 0L) return null
            val images = json.optJSONArray("images")
            return ImageStatus(json.optLong("id"), json.optString("name", null), images?.let { Image(it) })
        }
    }
}
