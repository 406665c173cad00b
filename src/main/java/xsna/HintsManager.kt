package xsna

/**
 * Keeps which onboarding hints the user has already seen, by the hint's key (HintId.id).
 */
interface HintsManager {
    fun markSeen(hintId: String)
}
