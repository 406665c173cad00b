package com.vk.im.ui.components.viewcontrollers.popup

import androidx.annotation.StringRes
import com.vk.im.R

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
    /** Before the phone contacts kept by the messenger are forgotten. */
    object ResetContactsConfirmation : Popup(
        R.string.vkim_reset_contacts_title,
        R.string.vkim_reset_contacts_message,
        R.string.vkim_reset_contacts_confirm,
        R.string.cancel
    )
}
