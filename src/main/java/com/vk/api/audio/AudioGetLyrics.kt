/*
 * Sends the lyrics id and returns only response.text; org.json's getString throws when response or
 * its text is missing.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The text of the lyrics [lyricsId] (audio.getLyrics). */
class AudioGetLyrics(lyricsId: Int) : ApiRequest<AudioGetLyrics.Result>("audio.getLyrics") {
    init {
        param("lyrics_id", lyricsId)
    }

    override fun parseResponse(r: JSONObject): Result = Result(r.getJSONObject("response").getString("text"))

    class Result(@JvmField val text: String)
}
