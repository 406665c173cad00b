package com.vk.socialgraph

/**
 * Reports the steps of the social graph at sign-up: a service's sign-in started, finished or was
 * skipped.
 */
interface SocialStatSender {
    /** The service a step is about. */
    enum class Screen {
        OK,
        GMAIL,
        CONTACTS
    }

    /** How the step went. */
    enum class Status {
        DEFAULT
    }

    fun onLoginStarted(screen: Screen, status: Status)

    fun onLoginFinished(screen: Screen, status: Status)

    fun onSkipped(screen: Screen, status: Status)
}
