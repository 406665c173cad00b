package xsna

import androidx.fragment.app.Fragment
import com.vk.discover.NewsfeedCustomFragment

/** A feed screen shown inside another screen, which tells it whether it stands alone. */
interface EmbeddableFeed {
    fun setStandalone(standalone: Boolean)
}

/** Starts and stops a screen's video autoplay; [runOnResume] runs the start once the screen is resumed. */
interface AutoPlayDelegate {
    fun runOnResume(action: () -> Unit)
    fun onResumeAutoPlay()
    fun onPauseAutoPlay()
}

interface ScreenLifecycleListener {
    fun onResume()
    fun onPause()
}

/** A catalog block that shows a title of its own. */
interface TitledBlock {
    fun getTitle(): String?
}

fun <T> List<T>.copyList(): List<T> = ArrayList(this)

/** Makes the screen of a custom feed by its id. */
fun interface CustomFeedProvider {
    fun createFragment(feedId: String): Fragment
}

/** The app's feeds for other features: a custom feed is the news feed screen of its id. */
class FeedBridge private constructor() {
    fun customFeedProvider(): CustomFeedProvider =
        CustomFeedProvider { feedId -> NewsfeedCustomFragment.NewsfeedCustomBuilder(feedId, NewsfeedCustomFragment::class.java).build() }

    companion object {
        private val instance = FeedBridge()

        fun get(): FeedBridge = instance
    }
}
