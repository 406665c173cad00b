package xsna

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.im.auth.ImAuthFragment
import com.vk.navigation.Navigator
import kotlin.reflect.KClass

/**
 * The clips area's services, one for the process: the way to the sign-in that the clips screens
 * send a user without an account to, the clips configuration and the routes to the clips screens.
 */
class ClipsComponent private constructor() : com.vk.clips.interests.impl.di.ClipsInterestsComponent {

    private val authLauncher = AuthLauncher()
    private val authBridge = AuthBridge(authLauncher)
    private val router = Router(this)
    private val config = Config(this)
    private val features = Features()
    private val gridHeaderCache = com.vk.clips.viewer.impl.grid.repository.cache.GridHeaderMemCache()
    private val interestsRepository = com.vk.clips.interests.impl.data.ClipsInterestsRepository()

    /**
     * The clips feed screen, set by the feed when the app holds it; the feed takes the tab to
     * open by its name in the arguments. While it is null the app has no clips feed.
     */
    @Volatile
    var feedScreen: Class<out Fragment>? = null

    fun authLauncher(): AuthLauncher = authLauncher

    /** The interests the user picks for the clips feed (the interests onboarding). */
    override fun repository(): com.vk.clips.interests.impl.data.ClipsInterestsRepository = interestsRepository

    fun authBridge(): AuthBridge = authBridge

    fun router(): Router = router

    fun config(): Config = config

    /** The clips feed's settings. */
    fun features(): Features = features

    /** The headers of the clips grids, kept in memory. */
    fun gridHeaderCache(): com.vk.clips.viewer.impl.grid.repository.cache.GridHeaderMemCache = gridHeaderCache

    /**
     * The clips feed's settings: the feed cache (clips shown from the cache before the first
     * page), the top feed's page size and the cache of top videos. The cache is off until set.
     */
    class Features {
        @Volatile
        var feedCacheEnabled = false

        private val topFeedConfig = TopFeedConfig()
        private val topVideoCacheConfig = TopVideoCacheConfig()

        fun isFeedCacheEnabled(): Boolean = feedCacheEnabled

        fun topFeedConfig(): TopFeedConfig = topFeedConfig

        fun topVideoCacheConfig(): TopVideoCacheConfig = topVideoCacheConfig

        class TopFeedConfig(private val pageSize: Int = 10) {
            fun pageSize(): Int = pageSize
        }

        class TopVideoCacheConfig {
            @Volatile
            var enabled = false

            fun isEnabled(): Boolean = enabled
        }
    }

    /** Opens the app's sign-in screen. */
    class AuthLauncher {
        fun launch(context: Context) {
            ImAuthFragment.Builder().open(context)
        }
    }

    /** The login the clips screens offer: the app's sign-in. */
    class AuthBridge(private val launcher: AuthLauncher) {
        fun showLoginSheet(context: Context) {
            launcher.launch(context)
        }
    }

    class Config(private val component: ClipsComponent) {
        /** Whether the app holds the clips feed. */
        fun isFeedEnabled(): Boolean = component.feedScreen != null
    }

    class Router(private val component: ClipsComponent) {
        /**
         * Opens the clips feed on the tab; throws when the app holds no feed (see
         * [Config.isFeedEnabled]).
         */
        fun openFeed(context: Context, tab: KClass<out ClipFeedTab>, topMarks: List<Int>? = null) {
            val screen = checkNotNull(component.feedScreen) { "The app holds no clips feed" }
            Navigator(screen).apply {
                args.putString(KEY_TAB, tab.java.name)
                topMarks?.let { args.putIntegerArrayList(KEY_TOP_MARKS, ArrayList(it)) }
            }.open(context)
        }

        /**
         * Opens the clips feed with just these tabs, the first one showing the initial clips
         * (a grid's clips, from the one the user picked in [vh]); throws when the app holds no feed.
         */
        fun openClipsFeed(
            activity: android.app.Activity,
            tabs: List<ClipFeedTab>,
            vh: AnimationDialogCallback?,
            initialData: com.vk.clips.viewer.api.routing.models.ClipFeedInitialData?,
        ) {
            val screen = checkNotNull(component.feedScreen) { "The app holds no clips feed" }
            Navigator(screen).apply {
                args.putSerializable(KEY_TABS, ArrayList(tabs))
                initialData?.let { args.putParcelable(KEY_INITIAL_DATA, it) }
            }.open(activity)
        }
    }

    companion object {
        /** The argument of the feed screen that names the tab to open. */
        const val KEY_TAB = "clips_feed_tab"

        /** The arguments of the feed screen with the tabs to show and the clips it opens with. */
        const val KEY_TABS = "clips_feed_tabs"
        const val KEY_INITIAL_DATA = "clips_feed_initial_data"

        /** The arguments of the feed screen with the comment to answer and the search it was opened from. */
        const val KEY_COMMENT_REPLY = "clips_feed_comment_reply"
        const val KEY_SEARCH_STATS = "clips_feed_search_stats"

        /** The argument of the feed screen with the ids of the clips already seen, which its top clips leave out. */
        const val KEY_TOP_MARKS = "clips_feed_top_marks"

        private val instance by lazy { ClipsComponent() }

        @JvmStatic
        fun get(): ClipsComponent = instance
    }
}

/** The clips area's services. */
fun clipsComponent(): ClipsComponent = ClipsComponent.get()
