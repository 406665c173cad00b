/*
 * Adapts consumeStoriesContainers into a function value; invoke and consumeStories both pass the
 * list through unchanged.
 */
package com.vk.profile.ui.community

import com.vk.dto.stories.model.StoriesContainer

internal class StoriesContainersConsumer(val fragment: CommunityFragment) : (ArrayList<StoriesContainer>) -> Unit {
    fun consumeStories(arrayList: ArrayList<StoriesContainer>) {
        fragment.consumeStoriesContainers(arrayList)
    }

    override fun invoke(arrayList: ArrayList<StoriesContainer>) {
        consumeStories(arrayList)
    }
}
