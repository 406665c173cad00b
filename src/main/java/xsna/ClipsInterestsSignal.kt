package xsna

/** One-off events of the clips interests onboarding for its screen. */
sealed class ClipsInterestsSignal {
    /** The user left the onboarding (Back from its first step): the screen closes. */
    object Finish : ClipsInterestsSignal()
}
