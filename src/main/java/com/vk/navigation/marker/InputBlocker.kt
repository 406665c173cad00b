package com.vk.navigation.marker

/**
 * A screen that can block the activity's touch and key input while it is busy.
 */
interface InputBlocker {
    fun isInputBlocked(): Boolean
}
