package com.vk.superapp

/** What the user does on the mini app's about screen. */
sealed class AboutAppAction {
    /** Closes the screen. */
    object Close : AboutAppAction()

    /** Launches the mini app. */
    object Launch : AboutAppAction()

    /** Opens the community the app belongs to. */
    object OpenCommunity : AboutAppAction()

    /** Opens the app's screenshots in the viewer at the one tapped. */
    data class OpenImage(val position: Int) : AboutAppAction()

    /** Opens the report page about the app. */
    object Report : AboutAppAction()

    /** Copies the app's link. */
    object CopyLink : AboutAppAction()

    /** Loads the app again after a failure. */
    object Retry : AboutAppAction()
}
