package com.vk.dto.podcast

import org.json.JSONObject

/** The podcast a list of episodes belongs to: its title and cover, as podcasts.getEpisodes gives them. */
class PodcastListPage(private val title: String?, private val coverImage: String?) {

    fun getTitle(): String? = title

    fun getCoverImage(): String? = coverImage

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): PodcastListPage =
            PodcastListPage(json.optString("title").ifEmpty { null }, json.optString("cover").ifEmpty { null })
    }
}
