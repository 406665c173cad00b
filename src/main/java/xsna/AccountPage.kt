package xsna

import com.vk.dto.common.id.UserId

/**
 * A page of the accounts pager, one to each carousel item but the placeholders.
 */
sealed class AccountPage {
    object AddAccount : AccountPage()

    data class OtherAccount(val userId: UserId) : AccountPage()

    object Profile : AccountPage()
}
