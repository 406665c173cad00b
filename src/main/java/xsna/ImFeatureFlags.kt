package xsna

/**
 * The messenger's features that can be switched on and off.
 */
interface ImFeatureFlags {
    val channelsFeature: Feature

    interface Feature {
        fun isEnabled(): Boolean
    }

    /**
     * A feature switched by a flag that can be changed while the app runs.
     */
    class MutableFeature(@Volatile var enabled: Boolean) : Feature {
        override fun isEnabled(): Boolean = enabled
    }
}
