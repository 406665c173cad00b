package com.vk.im.ui.components.msg_search.vc

/**
 * Причины скрытия поиска по сообщениям.
 */
enum class HideReason {
    /**
     * Each constant names why message search was hidden.
     */
    BACK,
    EMPTY_TAP,
    BOTTOM_BAR,
    NAV_BACK,
    FRAGMENT_SWITCHED,
    ERROR,
    MSG_SEND
}
