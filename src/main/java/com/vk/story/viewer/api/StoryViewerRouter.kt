package com.vk.story.viewer.api

import android.content.Context
import android.view.View
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.StoryViewDialog
import storyviewer.openStories

/**
 * Opens the story viewer from a screen: the stories of [stories], starting with the owner named by
 * ownerId, growing from and returning to the view that the screen's [TransitionViewProvider] gives.
 */
interface StoryViewerRouter {

    enum class InOutAnimation(val dialogAnimation: StoryViewDialog.InOutAnimation) {
        PointToFullScreen(StoryViewDialog.InOutAnimation.PointToFullScreen),
        RectToFullScreen(StoryViewDialog.InOutAnimation.RectToFullScreen),
    }

    /** The view of the opening screen that shows the stories of an owner. */
    interface TransitionViewProvider {
        fun getTransitionView(storyOwnerId: String): View?
    }

    fun showStories(
        context: Context,
        stories: List<StoriesContainer>,
        ownerId: String,
        viewEntryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
        entryPoint: String,
        anchorViewProvider: TransitionViewProvider?,
        inOutAnimation: InOutAnimation,
    ): StoryViewDialog?

    /** The router of the app: the story viewer dialog. */
    class Default : StoryViewerRouter {
        override fun showStories(
            context: Context,
            stories: List<StoriesContainer>,
            ownerId: String,
            viewEntryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
            entryPoint: String,
            anchorViewProvider: TransitionViewProvider?,
            inOutAnimation: InOutAnimation,
        ): StoryViewDialog? = openStories(
            context = context,
            containers = stories,
            ref = ownerId,
            entry = viewEntryPoint,
            trackData = entryPoint,
            swipeBackCallback = anchorViewProvider?.let { provider ->
                object : StoryViewDialog.SourceViewCallback {
                    override fun findView(uniqueId: String): View? = provider.getTransitionView(uniqueId)

                    override fun scrollTo(uniqueId: String) {}
                }
            },
            inOutAnimation = inOutAnimation.dialogAnimation,
        )
    }
}
