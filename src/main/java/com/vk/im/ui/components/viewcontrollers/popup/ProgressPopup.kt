package com.vk.im.ui.components.viewcontrollers.popup

import android.app.ProgressDialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The popups of a screen over its context: one progress or message at a time.
 */
class ProgressPopup(private val context: Context) {

    /**
     * The popups that this controller shows.
     */
    inner class Popups {
        private var progress: ProgressDialog? = null
        private var message: AlertDialog? = null

        /**
         * Shows a progress; [onCancel] runs when the user cancels it, if [cancelable].
         */
        fun showProgress(onCancel: () -> Unit, cancelable: Boolean) {
            hideProgress()
            progress = ProgressDialog(context).apply {
                setCancelable(cancelable)
                setOnCancelListener { onCancel() }
                show()
            }
        }

        fun hideProgress() {
            progress?.takeIf { it.isShowing }?.dismiss()
            progress = null
        }

        /**
         * Shows a message with an OK button; [onDismiss] runs when it closes.
         */
        fun showMessage(title: CharSequence?, message: CharSequence?, onDismiss: (() -> Unit)?) {
            hideMessage()
            this.message = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { onDismiss?.invoke() }
                .show()
        }

        /** Shows a progress; [onCancel] runs when the user cancels it, if [isCancelable]. */
        fun show(onCancel: () -> Unit, isCancelable: Boolean) = showProgress(onCancel, isCancelable)

        /** Shows a progress that does nothing more when cancelled. */
        fun show(isCancelable: Boolean) = showProgress({}, isCancelable)

        fun hide() = hideProgress()

        fun hideMessage() {
            message?.takeIf { it.isShowing }?.dismiss()
            message = null
        }
    }

    private val popups = Popups()

    fun popup(): Popups = popups

    val popupHelper: Popups get() = popups

    /** The progress popup of the screen. */
    val progress: Popups get() = popups

    /**
     * Closes whatever is shown.
     */
    fun dismiss() {
        popups.hideProgress()
        popups.hideMessage()
    }
}
