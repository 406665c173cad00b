package com.vk.dto.common

import org.json.JSONObject

/** A place as the API describes it: ids and counters, its coordinates and its names. */
fun jsonDeserialize(json: JSONObject): GeoLocation = GeoLocation(
    id = json.optInt("id"),
    checkins = json.optInt("checkins"),
    type = json.optInt("type"),
    grouId = json.optInt("group_id"),
    distance = json.optInt("distance"),
    latitude = json.optDouble("latitude", 0.0),
    longitude = json.optDouble("longitude", 0.0),
    title = json.optString("title").ifEmpty { null },
    photo = json.optString("group_photo").ifEmpty { null },
    address = json.optString("address").ifEmpty { null },
    city = json.optString("city").ifEmpty { null },
    country = json.optString("country").ifEmpty { null }
)
