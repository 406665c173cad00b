package com.vk.dto.common

import com.vk.dto.music.Artist
import com.vk.dto.music.Genre
import org.json.JSONArray
import org.json.JSONObject

/**
 * A music video: a video that the music section plays, with its main and featured artists, its
 * release date (in seconds) and genres.
 */
class MusicVideoFile(json: JSONObject) : VideoFile(json) {
    val mainArtists: List<Artist>? = list(json.optJSONArray("main_artists")) { Artist(it) }
    val featuredArtists: List<Artist>? = list(json.optJSONArray("featured_artists")) { Artist(it) }
    val releaseDate: Long = json.optLong("release_date")
    val genres: List<Genre>? = list(json.optJSONArray("genres")) { Genre(it) }

    /** A clip of a verified artist (the answer's "verified" mark, as a page's verify info). */
    val isVerified: Boolean = VerifyInfo(json).isVerified

    private companion object {
        fun <T> list(json: JSONArray?, parse: (JSONObject) -> T): List<T>? =
            json?.let { array -> (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let(parse) } }
    }
}
