/*
 * Builds the navigator that opens one post's screen. Callers chain the setters on the returned
 * builder.
 */
package bridges

import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.Navigator
import com.vk.newsfeed.impl.fragments.PostViewFragment

/** Opens the post screen. */
class PostsBridge private constructor() {
    fun postBuilder(post: Post): PostBuilder = PostBuilder(post)

    class PostBuilder(post: Post) : Navigator(PostViewFragment::class.java) {
        init {
            // The post travels in the screen's arguments under PostViewFragment.ENTRY.
            args.putParcelable(PostViewFragment.ENTRY, post)
        }

        // Both values go under fixed argument keys, so calling this again replaces the earlier
        // pair.
        fun setSource(section: String, displayMode: String) = apply {
            args.putString("source", section)
            args.putString("display_mode", displayMode)
        }

        fun setFromFeed() = apply { args.putBoolean("from_feed", true) }
    }

    companion object {
        private val INSTANCE = PostsBridge()
        fun get(): PostsBridge = INSTANCE
    }
}
