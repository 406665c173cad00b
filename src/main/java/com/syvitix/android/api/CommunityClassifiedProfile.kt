package com.syvitix.android.api

import org.json.JSONObject

/** A community's page on the classifieds service: its address and the categories it sells in. */
class CommunityClassifiedProfile(val url: String?, val categories: List<String>) {
    constructor(json: JSONObject) : this(
        json.optString("url").ifEmpty { null },
        json.optJSONArray("categories")?.let { a -> (0 until a.length()).map { a.optString(it) } } ?: emptyList()
    )
}
