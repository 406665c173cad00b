package xsna

import com.vk.profile.user.impl.ui.actions.main.buttons.ProfileButtonAction

/**
 * Hands the profile's button taps to whoever shows the profile.
 */
fun interface ProfileActionSender {
    fun send(action: ProfileButtonAction)
}

typealias ActionSender = ProfileActionSender

typealias ViewProvider = ViewSupplier
