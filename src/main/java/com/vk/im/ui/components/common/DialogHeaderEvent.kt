package com.vk.im.ui.components.common

/**
 * Where the dialog header shows the actions of its dialog when the user asks for them.
 */
interface DialogHeaderEvent {
    /** Shows [dialogActions]; the one the user picks goes to [onDialogActionConsumer]. */
    fun show(dialogActions: List<@JvmWildcard DialogAction>, onDialogActionConsumer: (DialogAction) -> Unit)

    fun hide(animate: Boolean)
}
