/*
 * Lists the filters for a likes feed, each with a title string resource and an optional server
 * name. The companion returns the available entries and joins their server names into one string,
 * leaving out ALL because its name is null.
 */
package com.vk.newsfeed.items.likes

import com.vk.im.R

enum class FeedLikesFilter(val titleResId: Int, val serverName: String?) {

    ALL(R.string.feed_likes_filter_all, null),
    POSTS(R.string.feed_likes_filter_post, "post"),
    COMMENTS(R.string.feed_likes_filter_comment, "comment"),
    VIDEOS(R.string.feed_likes_filter_video, "video"),
    MARKET(R.string.feed_likes_filter_market, "market");


    companion object {

        fun getAvailableFilters() = values().filter { it.isAvailable() }

        private fun FeedLikesFilter.isAvailable(): Boolean {
            return true
        }

        fun findByServerName(name: String?): FeedLikesFilter? {
            return when (name) {
                "likes_posts" -> POSTS
                "likes_video" -> VIDEOS
                else -> null
            }
        }

        @JvmStatic
        fun joinServerNames(): String {
            // With every entry available, this yields "post,comment,video,market".
            return getAvailableFilters()
                .asSequence()
                .map { it.serverName }
                .filterNotNull()
                .joinToString(",")
        }
    }
}
