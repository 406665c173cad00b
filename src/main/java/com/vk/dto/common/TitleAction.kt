package com.vk.dto.common

import org.json.JSONObject

/**
 * An action that a video's title carries: its [snippet] text is shown after the title, and a
 * "link" action opens [url].
 */
class TitleAction(
    val type: String?,
    val url: String?,
    val snippet: Snippet?,
) {
    /** The text shown for the action. */
    class Snippet(val text: String?)

    constructor(json: JSONObject) : this(
        json.optString("type").ifEmpty { null },
        json.optString("url").ifEmpty { null },
        json.optJSONObject("snippet")?.let { Snippet(it.optString("text").ifEmpty { null }) },
    )
}
