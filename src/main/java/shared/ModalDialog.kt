/*
 * Wraps a platform AlertDialog.Builder: each method forwards to it and returns this Builder so
 * calls chain, and present() builds and shows the dialog in one step.
 */
package shared

import android.content.Context
import android.content.DialogInterface
import android.app.AlertDialog

/** A confirmation dialog: a title, a message and its two buttons. */
class ModalDialog private constructor() {
    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun title(res: Int) = apply { builder.setTitle(res) }

        fun setTitle(title: CharSequence) = apply { builder.setTitle(title) }

        fun message(res: Int) = apply { builder.setMessage(res) }

        fun setPositiveButton(res: Int, listener: ((DialogInterface, Int) -> Unit)?) = apply {
            // A null listener hands null on, so the button still shows and closes the dialog with
            // no callback.
            builder.setPositiveButton(res, listener?.let { DialogInterface.OnClickListener(it) })
        }

        fun setNegativeButton(res: Int, listener: ((DialogInterface, Int) -> Unit)?) = apply {
            builder.setNegativeButton(res, listener?.let { DialogInterface.OnClickListener(it) })
        }

        fun present(): AlertDialog = builder.show()
    }
}
