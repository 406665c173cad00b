/*
 * Classifies the result of checking a candidate screen name. isError groups the four rejection
 * states, while EQUAL_TO_OLD and CHECKING are neither errors nor available.
 */
package com.vk.im.ui.components.account.edit_screen_name

internal enum class ScreenNameStatus {

    EQUAL_TO_OLD,

    CHECKING,

    AVAILABLE,

    NOT_AVAILABLE,

    INVALID,

    ILLEGAL,

    TOO_SHORT;

    fun isError(): Boolean {
        return this == NOT_AVAILABLE || this == INVALID || this == ILLEGAL || this == TOO_SHORT
    }

    fun isAvailable(): Boolean {
        return this == AVAILABLE
    }
}
