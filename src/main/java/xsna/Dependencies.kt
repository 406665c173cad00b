package xsna

import com.vk.core.preference.Preference
import com.vk.core.utils.newtork.NetworkManager
import com.vk.core.utils.newtork.NetworkStatus
import kotlin.reflect.KClass

/**
 * What the video and posting code ask the app for through Dependencies.get(): the user's video
 * settings and posting data.
 */
class Dependencies private constructor() {

    private val settings = VideoSettings()
    private val postingData = PostingData()

    fun settings(): VideoSettings = settings

    /** Starts loading what posting shows of the signed-in user. */
    fun init() = postingData.load()

    fun postingData(): PostingData = postingData

    /**
     * The video settings that the data settings screen stores in the default preferences:
     * "video_autoplay" is "always", "wifi" or "never", and nothing stored counts as "always".
     */
    class VideoSettings {
        val isAutoPlayEnabled: Boolean
            get() = when (Preference.getDefaultPrefs().getString(KEY_VIDEO_AUTOPLAY, ALWAYS)) {
                NEVER -> false
                WIFI -> NetworkManager.getInstance().state.type == NetworkStatus.TYPE_WIFI
                else -> true
            }
    }

    companion object {
        const val KEY_VIDEO_AUTOPLAY = "video_autoplay"
        private const val ALWAYS = "always"
        private const val WIFI = "wifi"
        private const val NEVER = "never"

        private val instance = Dependencies()

        @JvmStatic
        fun get(): Dependencies = instance

        /** A screen's component of [type], made once in its scope. */
        @JvmStatic
        fun <T : Any> get(scope: FragmentScope, type: KClass<T>): T = scope.component(type)
    }
}
