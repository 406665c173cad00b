/*
 * Marks a stories container as publishing rather than regular by overriding both flags.
 */
package com.vk.dto.stories.model

/**
 * Контейнер истории, которая ещё публикуется
 */
class PublishStoryContainer(owner: StoryOwner, story: PublishStoryEntry) :
    StoriesContainer(owner, story) {

    override fun isRegular() = false

    override fun isPublishing() = true
}
