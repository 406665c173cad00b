package com.vk.im.ui.components.viewcontrollers.popup

import android.content.Context
import androidx.appcompat.app.AlertDialog
import shared.Cancelable
import shared.PickerEntry

/**
 * Shows the messenger's popups over a screen, one at a time: a new one closes the one shown
 * before.
 */
class PopupController(private val context: Context) {

    private var shown: AlertDialog? = null
    private val bound = LinkedHashSet<Cancelable>()

    /**
     * Lists the chooser's actions in their order; choosing one closes the list and hands its value
     * to [onChosen]; cancelling hands on nothing.
     */
    fun <T> showChooser(chooser: Popup.ActionsChooser<T>, onChosen: (T) -> Unit): AlertDialog {
        dismiss()
        val titles = chooser.actions.indices.map { chooser.titleOf(context, it) }.toTypedArray()
        val builder = AlertDialog.Builder(context)
            .setItems(titles) { _, which -> onChosen(chooser.actions[which].value) }
        if (chooser.title != 0) builder.setTitle(chooser.title)
        if (chooser.negative != 0) builder.setNegativeButton(chooser.negative, null)
        return builder.show().also { shown = it }
    }

    /** The popup's texts and buttons: the positive one runs [onConfirm], the negative one [onCancel]. */
    fun showDialog(popup: Popup, onConfirm: () -> Unit = {}, onCancel: () -> Unit = {}): AlertDialog {
        dismiss()
        val builder = AlertDialog.Builder(context)
            .setTitle(popup.titleText(context))
            .setMessage(popup.messageText(context))
            .setOnCancelListener { onCancel() }
        if (popup.positive != 0) builder.setPositiveButton(popup.positive) { _, _ -> onConfirm() }
        if (popup.negative != 0) builder.setNegativeButton(popup.negative) { _, _ -> onCancel() }
        return builder.show().also { shown = it }
    }

    fun show(popup: Popup, onConfirm: () -> Unit): AlertDialog = showDialog(popup, onConfirm)

    /** The entries to pick from; the positive button hands on those picked, none when nothing is. */
    fun showSelection(popup: Popup.Selection, onSelected: (List<PickerEntry>) -> Unit): AlertDialog {
        dismiss()
        val titles = popup.entries.map { it.title }.toTypedArray()
        val checked = BooleanArray(titles.size)
        val builder = AlertDialog.Builder(context).setTitle(popup.titleText(context))
        if (popup.multiple) {
            builder.setMultiChoiceItems(titles, checked) { _, which, isChecked -> checked[which] = isChecked }
        } else {
            builder.setSingleChoiceItems(titles, -1) { _, which -> checked.fill(false); checked[which] = true }
        }
        builder.setPositiveButton(popup.positive) { _, _ -> onSelected(popup.entries.filterIndexed { i, _ -> checked[i] }) }
            .setNegativeButton(popup.negative, null)
        return builder.show().also { shown = it }
    }

    /** [popup] is called off with the popups shown here. */
    fun bind(popup: Cancelable) {
        bound.add(popup)
    }

    fun unbind(popup: Cancelable) {
        bound.remove(popup)
    }

    fun dismiss() {
        shown?.dismiss()
        shown = null
    }

    /** Closes the popup shown and calls off those bound to this controller. */
    fun dismissAll() {
        dismiss()
        val popups = bound.toList()
        bound.clear()
        popups.forEach { it.cancel() }
    }
}
