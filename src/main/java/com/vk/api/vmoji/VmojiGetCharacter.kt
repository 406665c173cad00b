/*
 * Builds the result from one answer: the character object and the sticker_packs array are
 * required, so their absence throws, while name, is_public, can_edit and pack titles fall back to
 * empty or false. Packs keep the order the API lists them in.
 */
package com.vk.api.vmoji

import com.vk.api.base.ApiRequest
import com.vk.vmoji.character.model.VmojiCharacterModel
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel
import org.json.JSONObject

/** vmoji.getCharacter: a vmoji character, whether the user may edit it, and its sticker packs. */
class VmojiGetCharacter(characterId: String) : ApiRequest<VmojiGetCharacter.Response>("vmoji.getCharacter") {

    data class Response(val character: VmojiCharacterModel, val canEdit: Boolean, val packs: List<VmojiStickerPackPreviewModel>)

    init {
        param("character_id", characterId)
    }

    override fun parseResponse(r: JSONObject): Response {
        val response = r.getJSONObject("response")
        val character = response.getJSONObject("character")
        val packs = response.getJSONArray("sticker_packs")
        return Response(
            VmojiCharacterModel(character.getString("id"), character.optString("name"), character.optBoolean("is_public")),
            response.optBoolean("can_edit"),
            List(packs.length()) { i ->
                val pack = packs.getJSONObject(i)
                // A pack without an integer id fails the whole parse; an absent or empty
                // preview_url becomes null rather than an empty string.
                VmojiStickerPackPreviewModel(pack.getInt("id"), pack.optString("title"), pack.optString("preview_url").ifEmpty { null })
            }
        )
    }
}
