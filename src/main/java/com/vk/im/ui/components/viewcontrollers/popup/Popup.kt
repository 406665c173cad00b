package com.vk.im.ui.components.viewcontrollers.popup

import androidx.annotation.StringRes
import com.vk.im.R
import xsna.PopupAction

/**
 * A confirmation the messenger asks of the user: its title, message and the texts of its two
 * buttons.
 */
sealed class Popup(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positive: Int,
    @StringRes val negative: Int
) {
    /** A confirmation put together by its caller from its four texts. */
    class Config(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes positiveText: Int,
        @StringRes negativeText: Int
    ) : Popup(title, message, positiveText, negativeText)

    /** Before the phone contacts kept by the messenger are forgotten. */
    object ResetContactsConfirmation : Popup(
        R.string.vkim_reset_contacts_title,
        R.string.vkim_reset_contacts_message,
        R.string.vkim_reset_contacts_confirm,
        R.string.cancel
    )

    /**
     * A list of actions to choose one from, with a cancel button; the chosen action's value is
     * handed on (PopupController.showChooser). [kind] tells which list it is.
     */
    abstract class ActionsChooser<T>(
        val kind: ChooserKind,
        val actions: List<PopupAction<T>>
    ) : Popup(0, 0, 0, R.string.cancel)

    /** The kinds of action lists. */
    sealed class ChooserKind {
        /** Audio or video, for a call to the chat's peer. */
        object CallOptions : ChooserKind()

        /** Copy or share a profile's link. */
        object LinkActions : ChooserKind()
    }
}
