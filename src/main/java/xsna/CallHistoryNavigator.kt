package xsna

import android.content.Context

/**
 * Where the call history sends the user: the dialog with the other party of a call.
 */
interface CallHistoryNavigator {
    fun openChat(context: Context, peerId: Long, title: String)
}
