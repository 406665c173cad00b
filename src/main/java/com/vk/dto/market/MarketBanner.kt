package com.vk.dto.market

import org.json.JSONObject

/** The note a shop shows above its cart: a title and its text. */
class MarketBanner(@JvmField val title: String?, @JvmField val text: String?) {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject?): MarketBanner? = json?.let {
            MarketBanner(it.optString("title").ifEmpty { null }, it.optString("text").ifEmpty { null })
        }
    }
}
