package com.vk.dto.music

import com.vk.dto.common.Image
import org.json.JSONObject

/** A music artist: name and photo (the API's artist object). */
class Artist(
    val id: String,
    val name: String,
    val photo: Image?,
) {
    constructor(json: JSONObject) : this(
        json.optString("id"),
        json.optString("name"),
        json.optJSONArray("photo")?.let { Image(it) },
    )
}
