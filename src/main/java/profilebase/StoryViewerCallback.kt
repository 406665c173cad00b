package profilebase

import android.view.View
import java.lang.ref.WeakReference

/** Tells the story viewer where it was opened from, so it can shrink back onto the avatar. */
class StoryViewerCallback(view: View) {
    private val anchor = WeakReference(view)

    fun getAnchor(): View? = anchor.get()
}
