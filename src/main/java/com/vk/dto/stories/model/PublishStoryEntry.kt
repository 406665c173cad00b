package com.vk.dto.stories.model

/**
 * История, которую заливают на сервер
 */
class PublishStoryEntry : StoryEntry() {
    /**
     * Type name that tells a story still being uploaded apart from other entries.
     */
    override fun typeName() = "PublishStory"
}
