package xsna

/**
 * The features that are turned on.
 */
class FeatureSet(features: List<Features.Feature>) {
    private val enabled = features.toSet()

    fun has(feature: Features.Feature): Boolean = feature in enabled
}
