/*
 * Runs a change-password form with three text fields. Every edit or focus change calls
 * checkChanges, which updates the toolbar at once: a cancel or back icon, and whether the save
 * item is shown. It also refreshes the length and match messages, either at once or after a 250 ms
 * delay on the main handler. Save and cancel go to the Callback. The owner reports progress,
 * success and errors back through one lazily created progress popup. release drops pending status
 * updates and dismisses that popup.
 */
package com.vk.im.ui.components.account.edit_password

import android.content.Context
import androidx.appcompat.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.vk.core.handler.MainHandler
import com.vk.core.extensions.ViewAnimations
import com.vk.core.util.ColorUtils
import com.vk.im.R
import com.vk.im.ui.components.common.ErrorMessages
import com.vk.im.ui.components.viewcontrollers.popup.PopupHelper
import com.vk.im.ui.components.viewcontrollers.popup.ProgressPopup
import kotlin.LazyThreadSafetyMode

class AccountEditPasswordVc(
        inflater: LayoutInflater,
        container: ViewGroup,
        private val callback: Callback
) {
    companion object {
        /**
         * Kept in the companion, so all instances share this token; it tags the delayed status
         * update so removeCallbacks can cancel it.
         */
        private val handlerToken = Any()
    }

    val context: Context = container.context
    val view: View = inflater.inflate(R.layout.vkim_account_edit_password, container, false)

    private val toolbarView: Toolbar = view.findViewById(R.id.toolbar)
    private val oldPasswordView: EditText = view.findViewById(R.id.old_password)
    private val newPasswordView: EditText = view.findViewById(R.id.new_password)
    private val newPasswordStatusView: TextView = view.findViewById(R.id.new_password_status)
    private val repeatPasswordView: EditText = view.findViewById(R.id.repeat_password)
    private val repeatPasswordStatusView: TextView = view.findViewById(R.id.repeat_password_status)

    private var hasChanges: Boolean = false
    private var canSave: Boolean = false
    /**
     * The setter runs an immediate check so the messages and save visibility follow the new limit;
     * at 0 no text counts as too short.
     */
    var minLength: Int = 0
        set(value) {
            field = value
            checkChanges(true)
        }

    private val popupVc by lazy(LazyThreadSafetyMode.NONE) { ProgressPopup(context) }

    init {
        toolbarView.inflateMenu(R.menu.vkim_account_edit)
        toolbarView.setNavigationOnClickListener {
            // While any field has text, the first tap clears all three fields, which makes
            // hasChanges false, and only a later tap cancels.
            if (hasChanges) {
                clearFields()
            } else {
                cancelEditing()
            }
        }
        toolbarView.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.save) {
                save()
            }

            // Every menu click is reported as handled, including items other than save.
            true
        }

        // Clearing a field gives empty text and so an immediate update that hides stale messages;
        // non-empty text defers the status for 250 ms.
        watchText(oldPasswordView) { checkChanges(it.isEmpty()) }
        watchText(newPasswordView) { checkChanges(it.isEmpty()) }
        watchText(repeatPasswordView) { checkChanges(it.isEmpty()) }

        oldPasswordView.setOnFocusChangeListener { v, hasFocus -> checkChanges(true) }
        newPasswordView.setOnFocusChangeListener { v, hasFocus -> checkChanges(true) }
        repeatPasswordView.setOnFocusChangeListener { v, hasFocus -> checkChanges(true) }

        // All fields start empty, so this shows the back icon and hides save.
        checkChanges(true)
    }

    fun release() {
        MainHandler.removeCallbacks(handlerToken)
        popupVc.dismiss()
    }

    fun setSaveRunning(running: Boolean) {
        if (running) {
            // The lambda lets the user cancel the running save through the callback.
            popupVc.popup().showProgress({ callback.onSaveCancelled() }, false)
        } else {
            popupVc.popup().hideProgress()
        }
    }

    fun notifySaveSuccess() {
        // clearFields is handed to the success popup as its follow-up action.
        PopupHelper.show(popupVc.popup(), 0, null, R.string.vkim_password_save_success, null, { clearFields() })
    }

    fun showError(th: Throwable) {
        PopupHelper.show(popupVc.popup(), 0, null, 0, ErrorMessages.message(th))
    }

    private fun clearFields() {
        oldPasswordView.setText("")
        newPasswordView.setText("")
        repeatPasswordView.setText("")
    }

    /**
     * The repeat field is not sent: save is only visible when canSave holds, which requires it to
     * equal the new password.
     */
    private fun save() {
        val oldPassword = oldPasswordView.text.toString()
        val newPassword = newPasswordView.text.toString()

        callback.onSave(oldPassword, newPassword)
    }

    private fun cancelEditing() {
        callback.onCancel()
    }

    /**
     * Removing first keeps at most one delayed update pending, so each keystroke restarts the 250
     * ms window; the toolbar is never delayed.
     */
    private fun checkChanges(immediate: Boolean) {
        MainHandler.removeCallbacks(handlerToken)
        if (immediate) {
            updateNewPasswordStatus()
        } else {
            // Status messages are delayed while the user is typing
            MainHandler.postDelayed(handlerToken, 250, { updateNewPasswordStatus() })
        }
        updateToolbar()
    }

    private fun updateNewPasswordStatus() {
        setStatus(newPasswordStatusView, when {
            // With minLength 6, "abc" shows TOO_SHORT while an empty field shows nothing.
            newPasswordView.text.isNotEmpty() && newPasswordView.text.isTooShort() -> ErrorStatus.TOO_SHORT
            else -> null
        })
        setStatus(repeatPasswordStatusView, when {
            // A mismatch is only reported once the repeat field has text.
            repeatPasswordView.text.isEmpty() || newPasswordView.sameText(repeatPasswordView) -> null
            else -> ErrorStatus.NOT_EQUAL
        })
    }

    private fun updateToolbar() {
        hasChanges = oldPasswordView.text.isNotEmpty() || newPasswordView.text.isNotEmpty() || repeatPasswordView.text.isNotEmpty()
        // With minLength 6, old "x", new "abcdef" and repeat "abcdef" give canSave true; a repeat
        // of "abcdeg" makes it false.
        canSave = oldPasswordView.text.isNotEmpty() && !newPasswordView.text.isTooShort() && newPasswordView.sameText(repeatPasswordView)

        toolbarView.setNavigationIcon(if (hasChanges) R.drawable.vkim_ic_cancel_theme_tinted else R.drawable.vkim_ic_back_theme_tinted)

        val item = toolbarView.menu.findItem(R.id.save)
        item.isVisible = canSave
    }

    private fun TextView.sameText(another: TextView) =
            text.toString() == another.text.toString()

    private fun CharSequence.isTooShort() =
            length < minLength

    private fun setStatus(view: TextView, status: ErrorStatus?) {
        view.text = when (status) {
            ErrorStatus.TOO_SHORT -> {
                // The plural form is chosen by minLength, the number the message shows.
                ColorUtils.quantityText(view.context, R.plurals.vkim_password_too_short, minLength)
            }
            ErrorStatus.NOT_EQUAL -> {
                view.context.getString(R.string.vkim_password_not_equal)
            }
            else -> ""
        }

        // A null status leaves empty text and fades the view out rather than removing it.
        if (status == null) {
            ViewAnimations.fadeOut(view)
        } else {
            ViewAnimations.fadeIn(view)
        }
    }

    private fun watchText(editText: EditText, onChanged: (CharSequence) -> Unit) {
        editText.addTextChangedListener(PasswordTextWatcher(onChanged))
    }

    /**
     * Default no-op bodies let an implementer override only the events it needs.
     */
    interface Callback {
        companion object {
            private val NONE: Callback = object : Callback {}
        }

        fun onSave(oldPassword: String, newPassword: String) {}
        fun onCancel() {}
        fun onSaveCancelled() {}
    }

    private enum class ErrorStatus {
        TOO_SHORT,
        NOT_EQUAL
    }
}
