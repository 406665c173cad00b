package shared

import com.vk.toggle.Features

/**
 * The feature toggles of the app's parts, as the screens ask them.
 */
class AppFeatures private constructor() {
    /** The friends part: the stories of the people in the friend requests. */
    fun friends(): Features.Type = Features.Type.FEATURE_FRIENDS_REQUESTS_STORIES

    companion object {
        private val INSTANCE = AppFeatures()

        fun get(): AppFeatures = INSTANCE
    }
}
