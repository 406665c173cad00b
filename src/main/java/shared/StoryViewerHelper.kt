package shared

import android.view.View

/** Finds the view a story of the page was opened from, so the viewer closes back onto it. */
fun interface StoryViewerHelper {
    fun findSourceView(storyId: String): View?
}
