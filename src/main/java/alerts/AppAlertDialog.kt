/*
 * Wraps the platform AlertDialog builder so the title, message and buttons can be chained. Beside
 * them it keeps the stats dialog item the dialog is about, and display() builds and shows the
 * dialog in one call.
 */
package alerts

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.vk.stat.scheme.SchemeStat

/** The app's alert dialog, named for the stats by the dialog item it asks about. */
class AppAlertDialog private constructor() {

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        /**
         * Set only through withStatItem and read from outside; display() does not hand it to the
         * dialog.
         */
        var statItem: SchemeStat.TypeDialogItem.DialogItem? = null
            private set

        fun withStatItem(item: SchemeStat.TypeDialogItem.DialogItem): Builder = apply { statItem = item }

        fun withTitle(title: Int): Builder = apply { builder.setTitle(title) }

        fun withMessage(message: Int): Builder = apply { builder.setMessage(message) }

        fun setPositiveButton(text: Int, listener: DialogInterface.OnClickListener?): Builder = apply { builder.setPositiveButton(text, listener) }

        fun setNegativeButton(text: Int, listener: DialogInterface.OnClickListener?): Builder = apply { builder.setNegativeButton(text, listener) }

        fun display(): AlertDialog = builder.show()
    }
}
