/*
 * Adapts a callback-based request to openStories. The list is cut to start at the chosen
 * container, and the swipe-back callback points at the callback's anchor whatever id it is asked
 * for.
 */
package storyviewer

import android.app.Activity
import android.view.View
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stat.scheme.SchemeStat
import com.vk.stories.StoryViewDialog
import profilebase.StoryViewerCallback

/** Opens the story viewer on [stories] from the container [uniqueId]; closing it returns to the callback's view. */
fun launchStoryViewer(
    activity: Activity,
    stories: List<StoriesContainer>,
    uniqueId: String,
    entryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint,
    ref: String,
    callback: StoryViewerCallback
): StoryViewDialog? {
    // An unknown uniqueId gives -1, coerced to 0, so the viewer opens on the whole list.
    val start = stories.indexOfFirst { it.uniqueId == uniqueId }.coerceAtLeast(0)
    return openStories(
        context = activity,
        containers = stories.drop(start),
        ref = ref,
        entry = entryPoint,
        swipeBackCallback = object : StoryViewDialog.SourceViewCallback {
            override fun findView(uniqueId: String): View? = callback.getAnchor()

            override fun scrollTo(uniqueId: String) {}
        }
    )
}
