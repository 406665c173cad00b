package com.vk.im.ui.components.viewcontrollers.popup

import androidx.annotation.StringRes

object PopupHelper {

    /**
     * Shows a message: a title and a text, each from a string resource (0 for none) or given as
     * is; [onDismiss] runs when it closes.
     */
    @JvmStatic
    @JvmOverloads
    fun show(
        popup: ProgressPopup.Popups,
        @StringRes titleRes: Int,
        title: CharSequence?,
        @StringRes messageRes: Int,
        message: CharSequence?,
        onDismiss: (() -> Unit)? = null
    ) {
        popup.hideProgress()
        val context = com.vk.core.util.AppContextHolder.context
        popup.showMessage(
            if (titleRes != 0) context.getString(titleRes) else title,
            if (messageRes != 0) context.getString(messageRes) else message,
            onDismiss
        )
    }
}
