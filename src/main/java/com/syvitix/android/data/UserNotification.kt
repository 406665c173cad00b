package com.syvitix.android.data

import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import org.json.JSONObject

/**
 * A notice the server shows the user in a banner (as gift catalog answers carry them): an image,
 * a title and subtitle, and a link that its button or a tap opens.
 */
data class UserNotification(
    val id: Int,
    val title: String?,
    val subtitle: String?,
    val buttonText: String?,
    val link: String?,
    val image: Image?,
) {
    constructor(json: JSONObject) : this(
        json.optInt("id"),
        json.optString("title").ifEmpty { null },
        json.optString("subtitle").ifEmpty { null },
        json.optString("button_text").ifEmpty { null },
        json.optString("link").ifEmpty { null },
        json.optJSONArray("image")?.let { Image(it) },
    )

    /** The image's size that best fits [width] pixels; null when the notice has no image. */
    fun getImage(width: Int): ImageSize? = image?.getImageByWidth(width)
}
