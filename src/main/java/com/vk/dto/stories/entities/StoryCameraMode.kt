package com.vk.dto.stories.entities

/** What the story camera records. */
enum class StoryCameraMode {
    STORY,
    CLIPS,
    LIVE
}
