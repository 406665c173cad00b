/*
 * Builds a wall.getById API request for the given posts. It asks for extended output with profile
 * fields, photo sizes and a translation mode, and parses the response object into news entries.
 */
package com.vk.newsfeed.impl.requests

import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.NewsfeedParser
import com.vk.log.L
import org.json.JSONObject

class WallGetById(postString: String, type: TranslationType = TranslationType.AUTO) : ApiRequest<List<NewsEntry>>("wall.getById") {

    enum class TranslationType {
        TRANSLATED, ORIGINAL, AUTO
    }

    init {
        param("posts", postString)
        param("extended", 1)
        param(
            "fields",
            "photo_100,photo_50,sex,video_files,trending,verified,is_favorite,emoji_status,image_status,can_write_private_message,can_message,has_unseen_stories,is_government_organization,is_nft,is_nft_photo",
        )
        param("photo_sizes", 1)
        // Sent as the lowercased enum name, so AUTO becomes auto.
        param("translation_type", type.name.lowercase())
    }

    override fun parseResponse(json: JSONObject): List<NewsEntry> {
        return json.getJSONObject("response").let {
            // Any parse failure is logged and yields an empty list. A missing response object
            // throws from getJSONObject before this try is reached.
            try {
                val result = mutableListOf<NewsEntry>()
                NewsfeedParser.parseEntries(it, null, result, 2, null)
                result
            } catch (e: Exception) {
                L.e(e)
                emptyList()
            }
        }
    }

    companion object
}
