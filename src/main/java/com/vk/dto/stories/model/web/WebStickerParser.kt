/*
 * Builds a WebSticker from a story box sticker. It needs a type, a sticker object and at least one
 * of url or blob, and it parses any clickable zones.
 */
package com.vk.dto.stories.model.web

import org.json.JSONException
import org.json.JSONObject

/** Reads a sticker of a story box: {"sticker_type": ..., "sticker": {content_type, url | blob, clickable_zones}}. */
object WebStickerParser {

    @JvmStatic
    fun fromJson(json: JSONObject): WebSticker {
        val stickerType = json.getString("sticker_type")
        val sticker = json.getJSONObject("sticker")
        val url = sticker.optString("url", null)
        val blob = sticker.optString("blob", null)
        // Throws when both url and blob are missing, so a WebSticker is never built with neither.
        if (url == null && blob == null) throw JSONException("Sticker has neither url nor blob")
        // mapNotNull skips entries that are not objects. A missing array leaves zones null rather
        // than empty.
        val zones = sticker.optJSONArray("clickable_zones")?.let { arr ->
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map { ClickableZone.fromJson(it) }
        }
        return WebSticker(stickerType, sticker.optString("content_type", null), url, blob, zones)
    }
}
