package shared

/**
 * A set of feature toggles that its holder looks up by key.
 */
interface FeatureSet
