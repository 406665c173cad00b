package com.vk.api.generated.market.dto

import org.json.JSONObject

/** The answer of market.getById: the goods asked for (as the API gives them) and their number. */
class MarketGetByIdResponseDto(val count: Int, val items: List<JSONObject>) {
    constructor(response: JSONObject) : this(
        response.optInt("count"),
        response.optJSONArray("items")?.let { array -> (0 until array.length()).map { array.getJSONObject(it) } } ?: emptyList(),
    )
}
