/*
 * Wraps AlertDialog.Builder in a builder whose setters return the builder, so calls can be
 * chained. Several methods are aliases that forward to one setter: for titles, messages, showing
 * and the statistics item. The outer class has a private constructor, so only Builder is used.
 */
package xsna

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/** The app's alert dialog: a title, a message and up to two buttons. */
class VkAlertDialog private constructor() {

    class Builder(context: Context) {
        private val builder = AlertDialog.Builder(context)

        /**
         * The Res-suffixed setters and the Int overloads take string resources and behave the
         * same.
         */
        fun setTitleRes(@StringRes title: Int) = apply { builder.setTitle(title) }

        fun setTitle(title: CharSequence?) = apply { builder.setTitle(title) }

        fun setTitle(@StringRes title: Int) = apply { builder.setTitle(title) }

        fun setMessage(message: CharSequence?) = apply { builder.setMessage(message) }

        fun setMessageRes(@StringRes message: Int) = apply { builder.setMessage(message) }

        fun setMessage(@StringRes message: Int) = setMessageRes(message)

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) = apply { builder.setOnCancelListener(listener) }

        /**
         * Each button takes a string resource and an optional click listener. The button is shown
         * even when the listener is null.
         */
        fun setPositiveButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) = apply {
            builder.setPositiveButton(text, listener)
        }

        fun setNegativeButton(@StringRes text: Int, listener: DialogInterface.OnClickListener?) = apply {
            builder.setNegativeButton(text, listener)
        }

        /** Builds the dialog and shows it. */
        fun display(): AlertDialog = builder.show()

        /**
         * show, showDialog and display all build and show the dialog in one step. Each call makes
         * a new dialog from the same settings.
         */
        fun show(): AlertDialog = display()

        /** The dialog as the dialog statistics name it. */
        var dialogItem: com.vk.stat.scheme.SchemeStat.TypeDialogItem.DialogItem? = null
            /**
             * Only setDialogItem and its alias setStatItem change this value.
             */
            private set

        fun setDialogItem(item: com.vk.stat.scheme.SchemeStat.TypeDialogItem.DialogItem) = apply { dialogItem = item }

        fun title(@StringRes title: Int) = setTitle(title)

        fun withTitle(@StringRes title: Int) = setTitle(title)

        fun withMessage(@StringRes message: Int) = setMessageRes(message)

        /**
         * The listener's which argument is the index of the tapped item in items.
         */
        fun withItems(items: Array<out CharSequence>, listener: DialogInterface.OnClickListener) = apply { builder.setItems(items, listener) }

        fun setStatItem(item: com.vk.stat.scheme.SchemeStat.TypeDialogItem.DialogItem) = setDialogItem(item)

        fun message(@StringRes message: Int) = setMessageRes(message)

        fun showDialog(): AlertDialog = display()
    }
}
