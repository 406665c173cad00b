package com.vk.channels.api

/**
 * Which of the user's channels a list shows.
 */
enum class ChannelFilter(val apiName: String) {
    ALL("all"),
    UNREAD("unread"),
    ARCHIVED("archive")
}
