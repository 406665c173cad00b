package xsna

import android.content.Context

/**
 * Opens the messenger's screens from its components.
 */
interface ImRouter {
    fun openDialog(context: Context, dialogId: Long, title: String?)
}
