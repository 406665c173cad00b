package xsna

import com.vk.superapp.multiaccount.api.MultiAccountUser

/**
 * The taps on the account switcher's rows.
 */
interface MultiAccountSwitcherCallbacks {
    fun onSwitch(account: MultiAccountUser)

    fun onRemove(account: MultiAccountUser)

    fun onClose()

    fun onLogout(account: MultiAccountUser)
}
