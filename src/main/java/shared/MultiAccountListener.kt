package shared

import com.vk.auth.multiaccount.MultiAccountUser
import com.vk.dto.common.id.UserId

/**
 * The taps on the account switcher's rows.
 */
interface MultiAccountListener {
    fun onRemoveUserClick(userId: UserId)

    fun onUserClick(user: MultiAccountUser)

    fun onAddAccountClick()
}
