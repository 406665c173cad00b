package com.vk.clips.interests.impl.v2.ui

/** What the user does on the interests onboarding. */
sealed class ClipsInterestsFragmentIntent {
    /** The screen came (back) to the front: the first one starts the loading. */
    object Resume : ClipsInterestsFragmentIntent()

    /** An interest was tapped: it is picked, or unpicked when it was. */
    data class SelectInterest(val id: String) : ClipsInterestsFragmentIntent()

    object Next : ClipsInterestsFragmentIntent()

    object Skip : ClipsInterestsFragmentIntent()

    /** The error's button: the failed load or save runs again. */
    object Retry : ClipsInterestsFragmentIntent()

    sealed class Back : ClipsInterestsFragmentIntent() {
        object Pressed : Back()
    }
}
