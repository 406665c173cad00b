/*
 * Wraps AlertDialog.Builder in a chainable builder whose setters take string resource ids and
 * return the same Builder. showDialog both creates and shows the dialog and returns it to the
 * caller.
 */
package xsna

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** The app's alert dialogs. */
object Dialogs {

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        fun withTitle(title: Int): Builder = apply { builder.setTitle(title) }

        fun withMessage(message: Int): Builder = apply { builder.setMessage(message) }

        /**
         * A null listener still adds the button; tapping it only closes the dialog.
         */
        fun setPositiveButton(text: Int, listener: DialogInterface.OnClickListener?): Builder = apply { builder.setPositiveButton(text, listener) }

        fun setNegativeButton(text: Int, listener: DialogInterface.OnClickListener?): Builder = apply { builder.setNegativeButton(text, listener) }

        fun showDialog(): AlertDialog = builder.show()
    }
}
