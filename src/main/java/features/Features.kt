package features

import com.vk.toggle.Features as Toggles

/**
 * The server's toggles of the messenger's parts, as its screens ask them.
 */
class Features private constructor() {

    /** The messages part: the lists' extra event collection. */
    fun messages(): Toggles.Type = Toggles.Type.FEATURE_IM_EXTRA_EVENT_COLLECTOR

    companion object {
        private val INSTANCE = Features()

        @JvmStatic
        fun get(): Features = INSTANCE

        /** Whether the messenger runs limited, as the server's toggle says. */
        @JvmStatic
        fun isLimited(features: Features): Boolean = Toggles.Type.FEATURE_IM_LIMITED.isEnabled()
    }
}
