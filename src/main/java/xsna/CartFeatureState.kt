package xsna

/**
 * The cart feature's starting state: whose cart it is (null: the signed-in user's own).
 */
data class CartFeatureState(val userId: Long?)
