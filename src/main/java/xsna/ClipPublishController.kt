package xsna

import android.app.Activity
import android.content.Intent
import com.vk.upload.stories.presenters.StoryClipPresenter

/**
 * Publishes a clip from the video publishing screen's clip tab: the story/clip publishing flow, its
 * cover choice kept in the screen's [store].
 */
class ClipPublishController(
    activity: Activity,
    view: ClipPublishView,
    store: VideoPublishStore<ClipPublishState>,
    close: (Boolean, Intent?) -> Unit,
) : StoryClipPresenter(
    activity,
    view,
    DependencyProvider.getDependency(ScopeHelper.of(activity), StoriesRepository::class).getUploader(),
    store.state,
    close,
) {
    fun startWith(intent: Intent) = handleIntent(intent)
}
