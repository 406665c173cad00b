package xsna

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import androidx.annotation.StringRes

/** The spinner dialog a screen shows while it waits on the server. */
object ProgressDialogs {
    fun create(context: Context, @StringRes message: Int): Dialog =
        ProgressDialog(context).apply {
            setMessage(context.getString(message))
            isIndeterminate = true
        }

    fun dismiss(dialog: Dialog) {
        if (dialog.isShowing) dialog.dismiss()
    }
}
