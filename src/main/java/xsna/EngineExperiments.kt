package xsna

/**
 * The engine's experiment switches the sync reads.
 */
data class EngineExperiments(
    private val missedRecovery: Boolean = true,
    private val extendedKeepParams: Boolean = false
) {
    /** A sync whose missing entities can't be loaded falls back to a full cache invalidation. */
    fun isMissedRecoveryEnabled(): Boolean = missedRecovery

    /** The history request keeps one more parameter set. */
    fun isExtendedKeepParams(): Boolean = extendedKeepParams
}
