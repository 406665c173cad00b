package com.vk.socialgraph

/**
 * Why a screen of the social graph at sign-up is opened.
 */
data class SocialGraphOpenParams(val openAction: OpenAction) {

    enum class OpenAction {
        /** The flow starts at the screen. */
        CREATE,
        NEXT_BUTTON,
        CONNECT_BUTTON,
        /** A service's sign-in came back successfully. */
        AFTER_RESULT_SUCCESS,
        SKIP_BUTTON,
        /** The user came back to the screen from the next one. */
        BACK_BUTTON
    }
}
