package xsna

/**
 * Holds the feature flags of the messenger, settable once the app knows them.
 */
object ImFeatureFlagsProvider {
    @Volatile
    private var flags: ImFeatureFlags = DefaultImFeatureFlags()

    @JvmStatic
    fun get(): ImFeatureFlags = flags

    @JvmStatic
    fun set(flags: ImFeatureFlags) {
        this.flags = flags
    }
}
