package storyviewer

import android.content.Context
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.StoryViewDialog

/**
 * Opens the story viewer on [containers]; [ref] names the item of the opening screen that the
 * viewer grows from and returns to. Containers without stories open nothing (null).
 */
fun openStories(
    context: Context,
    containers: List<StoriesContainer>,
    ref: String,
    isLive: Boolean = false,
    entry: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
    trackData: String? = null,
    swipeBackCallback: StoryViewDialog.SourceViewCallback? = null,
    inOutAnimation: StoryViewDialog.InOutAnimation = StoryViewDialog.InOutAnimation.RectToFullScreen,
): StoryViewDialog? {
    if (containers.all { it.stories.isEmpty() }) return null
    return StoryViewDialog(context, containers, ref, swipeBackCallback, inOutAnimation).also { it.show() }
}
