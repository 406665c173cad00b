/*
 * Collects a dialog's parts in a Builder, and showDialog turns them into a platform AlertDialog
 * and shows it. A resource id of 0 means absent, so the title, message and each button are added
 * only when set. The list is added only when items were given. The button and choice handlers read
 * their listener fields at tap time. The show and dismiss actions are attached to the created
 * dialog.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.vk.stat.scheme.SchemeStat

/**
 * A modal dialog of a screen: a title and message or a list of choices, its buttons, and what
 * runs while it is shown and once it is gone.
 */
class ModalDialog private constructor() {

    class Builder(private val activity: Activity) {
        /**
         * Only stored and read back through getStatDialogItem; showDialog does not use it.
         */
        private var statItem: SchemeStat.TypeDialogItem.DialogItem? = null
        /**
         * 0 means no title; messageRes, positiveRes and negativeRes follow the same rule.
         */
        private var titleRes = 0
        private var messageRes = 0
        private var items: Array<String>? = null
        private var itemsListener: ((DialogInterface, Int) -> Unit)? = null
        private var positiveRes = 0
        private var positiveListener: ((DialogInterface, Int) -> Unit)? = null
        private var negativeRes = 0
        private var negativeListener: ((DialogInterface, Int) -> Unit)? = null
        private var onShow: (() -> Unit)? = null
        private var onDismiss: (() -> Unit)? = null

        /** The dialog as the dialog statistics name it. */
        fun setStatDialogItem(item: SchemeStat.TypeDialogItem.DialogItem) = apply { statItem = item }

        fun getStatDialogItem(): SchemeStat.TypeDialogItem.DialogItem? = statItem

        fun setTitleRes(res: Int) = apply { titleRes = res }

        fun setMessageRes(res: Int) = apply { messageRes = res }

        /** The choices; a tap gives the index of the chosen one and closes the dialog. */
        fun setListItems(items: Array<String>, listener: (DialogInterface, Int) -> Unit) = apply {
            this.items = items
            itemsListener = listener
        }

        /**
         * A null listener still adds the button, and a tap on it then only closes the dialog.
         */
        fun setPositiveButton(res: Int, listener: ((DialogInterface, Int) -> Unit)?) = apply {
            positiveRes = res
            positiveListener = listener
        }

        fun setNegativeButton(res: Int, listener: ((DialogInterface, Int) -> Unit)?) = apply {
            negativeRes = res
            negativeListener = listener
        }

        fun onShow(action: () -> Unit) = apply { onShow = action }

        fun onDismiss(action: () -> Unit) = apply { onDismiss = action }

        fun showDialog(): AlertDialog {
            val builder = AlertDialog.Builder(activity)
            if (titleRes != 0) builder.setTitle(titleRes)
            if (messageRes != 0) builder.setMessage(messageRes)
            // The handler looks up itemsListener when a choice is tapped, not when the dialog is
            // built.
            items?.let { list -> builder.setItems(list) { di, which -> itemsListener?.invoke(di, which) } }
            if (positiveRes != 0) builder.setPositiveButton(positiveRes) { di, which -> positiveListener?.invoke(di, which) }
            if (negativeRes != 0) builder.setNegativeButton(negativeRes) { di, which -> negativeListener?.invoke(di, which) }
            // The dialog is created without being shown, so the show and dismiss listeners are set
            // before it appears and onShow cannot be missed.
            val dialog = builder.create()
            dialog.setOnShowListener { onShow?.invoke() }
            // Runs however the dialog closes: a button, a choice or a cancel.
            dialog.setOnDismissListener { onDismiss?.invoke() }
            dialog.show()
            return dialog
        }
    }
}
