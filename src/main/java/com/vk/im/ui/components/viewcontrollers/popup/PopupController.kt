package com.vk.im.ui.components.viewcontrollers.popup

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Shows the messenger's popups over a screen, one at a time: a new one closes the one shown
 * before.
 */
class PopupController(private val context: Context) {

    private var shown: AlertDialog? = null

    /**
     * Lists the chooser's actions in their order; choosing one closes the list and hands its value
     * to [onChosen]; cancelling hands on nothing.
     */
    fun <T> showChooser(chooser: Popup.ActionsChooser<T>, onChosen: (T) -> Unit): AlertDialog {
        dismiss()
        val titles = chooser.actions.map { context.getText(it.title) }.toTypedArray()
        val builder = AlertDialog.Builder(context)
            .setItems(titles) { _, which -> onChosen(chooser.actions[which].value) }
        if (chooser.title != 0) builder.setTitle(chooser.title)
        if (chooser.negative != 0) builder.setNegativeButton(chooser.negative, null)
        return builder.show().also { shown = it }
    }

    fun dismiss() {
        shown?.dismiss()
        shown = null
    }
}
