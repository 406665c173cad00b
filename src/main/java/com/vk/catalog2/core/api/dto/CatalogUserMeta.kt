package com.vk.catalog2.core.api.dto

import org.json.JSONObject

/** What the catalog tells of a person it shows: the track code its requests send back. */
class CatalogUserMeta(val trackCode: String?) {
    constructor(json: JSONObject) : this(json.optString("track_code").ifEmpty { null })
}
