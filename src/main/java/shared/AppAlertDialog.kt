/*
 * Builds and shows a platform AlertDialog from the values set on its Builder. Each setter returns
 * the builder so calls can chain, and showDialog applies only what was set.
 */
package shared

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * An alert of a screen: a title, a message and a positive button; a dialog that is not cancelable
 * closes only through its button.
 */
class AppAlertDialog private constructor() {

    class Builder(private val context: Context) {
        private var titleRes = 0
        private var message: CharSequence? = null
        private var positiveRes = 0
        private var positiveListener: ((DialogInterface, Int) -> Unit)? = null
        private var cancelable = true

        fun title(res: Int) = apply { titleRes = res }

        fun message(text: CharSequence?) = apply { message = text }

        fun setPositiveButton(res: Int, listener: (DialogInterface, Int) -> Unit) = apply {
            positiveRes = res
            positiveListener = listener
        }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun showDialog(): AlertDialog {
            val builder = AlertDialog.Builder(context).setCancelable(cancelable)
            // A resource id of 0 means not set, so no title and no positive button are added. For
            // example, a builder given only a message shows just the message.
            if (titleRes != 0) builder.setTitle(titleRes)
            message?.let { builder.setMessage(it) }
            if (positiveRes != 0) builder.setPositiveButton(positiveRes) { d, which -> positiveListener?.invoke(d, which) }
            return builder.show()
        }
    }
}
