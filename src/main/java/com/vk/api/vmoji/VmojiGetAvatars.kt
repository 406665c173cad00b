/*
 * Parses response.items into avatars in the API's order; a missing response object, items array or
 * id makes the whole parse throw.
 */
package com.vk.api.vmoji

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.VmojiAvatar
import org.json.JSONObject

/** vmoji.getAvatars: the current user's vmoji avatars. */
class VmojiGetAvatars : ApiRequest<List<VmojiAvatar>>("vmoji.getAvatars") {
    override fun parseResponse(r: JSONObject): List<VmojiAvatar> {
        val items = r.getJSONObject("response").getJSONArray("items")
        return List(items.length()) { i ->
            val item = items.getJSONObject(i)
            // An absent or empty name comes back from optString as an empty string, which ifEmpty
            // turns into null.
            VmojiAvatar(item.getString("id"), item.optString("name").ifEmpty { null })
        }
    }
}
