package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.widget.ListAdapter
import modalui.ModalTheme
import popupoptions.PopupOptions

/** Popups of a list to pick from, with a title and a button that closes them. */
object PopupDialogs {
    fun interface OnButtonClick {
        fun onClick(which: Int)
    }

    class Builder(private val activity: Activity, private val theme: ModalTheme) {
        private val builder = AlertDialog.Builder(activity, theme.dialogTheme)
        private var options = PopupOptions(true)

        fun setTitle(title: Int): Builder = apply { builder.setTitle(title) }

        fun setOptions(options: PopupOptions): Builder = apply { this.options = options }

        /** The list of [adapter]; a pick goes to the adapter and closes the popup. */
        fun <T> setAdapter(adapter: T): Builder where T : ListAdapter, T : DialogInterface.OnClickListener =
            apply { builder.setAdapter(adapter, adapter) }

        fun setNegativeButton(text: Int, onClick: OnButtonClick): Builder =
            apply { builder.setNegativeButton(text) { _, which -> onClick.onClick(which) } }

        fun show(): AlertDialog {
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(options.cancelOnTouchOutside)
            dialog.show()
            theme.backgroundColor?.let { dialog.window?.setBackgroundDrawable(ColorDrawable(it)) }
            return dialog
        }
    }
}
