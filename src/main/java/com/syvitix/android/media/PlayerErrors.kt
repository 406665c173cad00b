/*
 * Maps a player error code to a string resource: 1, 2 and 7 have their own messages, and any other
 * code gets the unknown-error message.
 */
package com.syvitix.android.media

import com.vk.im.R

/** The message shown for a player error code. */
object PlayerErrors {
    const val NETWORK = 1
    const val FORMAT = 2
    const val RESTRICTED = 7

    @JvmStatic
    fun getMessage(code: Int): Int = when (code) {
        NETWORK -> R.string.video_err_network
        FORMAT -> R.string.video_err_format
        RESTRICTED -> R.string.video_err_restricted
        else -> R.string.video_err_unknown
    }
}
