package xsna

/**
 * The optional behaviours of the accounts source, given to it in a [FeatureSet].
 */
object Features {
    enum class Feature {
        /** Loads the accounts again when a sign-in ends, as after adding or switching an account. */
        ACCOUNT_CALLBACK,

        /** Shows the accounts kept from the last load at once, before the network answers. */
        CACHE_CALLBACK
    }

    @JvmStatic
    fun accountCallback(): Feature = Feature.ACCOUNT_CALLBACK

    @JvmStatic
    fun cacheCallback(): Feature = Feature.CACHE_CALLBACK
}
