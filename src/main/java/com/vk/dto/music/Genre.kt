package com.vk.dto.music

import org.json.JSONObject

/** A music genre (the API's genre object). */
class Genre(val id: Int, val name: String) {
    constructor(json: JSONObject) : this(json.optInt("id"), json.optString("name"))
}
