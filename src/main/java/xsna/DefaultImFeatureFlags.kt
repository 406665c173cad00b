package xsna

/**
 * The flags as the app starts: channels are off until enabled.
 */
class DefaultImFeatureFlags(channelsEnabled: Boolean = false) : ImFeatureFlags {
    override val channelsFeature = ImFeatureFlags.MutableFeature(channelsEnabled)
}
