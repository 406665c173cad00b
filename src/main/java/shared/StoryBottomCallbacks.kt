package shared

import com.vk.dto.stories.model.StoryEntry

/** What the viewer does for the actions under a story. */
interface StoryBottomCallbacks {
    fun onVisible()

    fun onHidden()

    fun onAction(item: StoryActionItem, story: StoryEntry)

    fun onLikeChanged(story: StoryEntry)
}
