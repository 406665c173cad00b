package xsna

import com.vk.dto.common.id.UserId
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint

/**
 * What the account switcher's presenter asks of its view.
 */
interface MultiAccountSwitcherContract : StateRenderer {
    fun openEntryPoint(point: MultiAccountEntryPoint)

    fun openAccounts(accounts: List<UserId>, point: MultiAccountEntryPoint)

    fun screen(): SchemeStatSak.EventScreen

    fun dismiss()
}
