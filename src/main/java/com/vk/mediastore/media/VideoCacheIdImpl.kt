package com.vk.mediastore.media

/** The ids of the app's video caches. */
enum class VideoCacheIdImpl {
    CLIPS, STORIES, VIDEOS
}
