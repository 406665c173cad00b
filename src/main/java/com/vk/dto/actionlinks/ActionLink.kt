package com.vk.dto.actionlinks

import org.json.JSONObject

/**
 * A link that a live broadcast shows under the player: its address, its kind ("poll", "link",
 * ...), the object it points at ("ownerId_objectId" for a poll) and its title.
 */
class ActionLink(
    private val link: String,
    private val type: String?,
    private val targetId: String?,
    val title: String?
) {
    fun getLink(): String = link

    fun getType(): String? = type

    fun getTargetId(): String? = targetId

    /** The button that shows the link over a clip, or null when the link has none. */
    private var snippet: ActionLinkSnippet? = null

    fun getSnippet(): ActionLinkSnippet? = snippet

    fun setSnippet(snippet: ActionLinkSnippet?) {
        this.snippet = snippet
    }

    companion object {
        /** "link" is required; the other fields may be missing. */
        @JvmStatic
        fun fromJson(json: JSONObject): ActionLink = ActionLink(
            json.getString("link"),
            json.optString("type").ifEmpty { null },
            json.optString("target_id").ifEmpty { null },
            json.optString("title").ifEmpty { null }
        )
    }
}
