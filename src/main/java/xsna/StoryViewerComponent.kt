package xsna

import com.vk.story.viewer.api.StoryViewerRouter

/** The story viewer's services for a screen. */
class StoryViewerComponent {
    private val router: StoryViewerRouter = StoryViewerRouter.Default()

    fun storyViewerRouter(): StoryViewerRouter = router
}
