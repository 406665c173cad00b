package xsna

import com.vk.dto.common.id.UserId

/**
 * An item of the accounts carousel.
 */
sealed class AccountItem {
    /** The button that signs in one more account. */
    object AddAccount : AccountItem()

    /** An account signed in before, that the user can switch to. */
    data class OtherAccount(val userId: UserId, val name: String, val photo: String?) : AccountItem()

    /** The signed-in account; [name] is null until it has loaded. */
    data class Profile(val userId: UserId?, val name: String?, val photo: String?) : AccountItem()

    /** An empty space of [width] pixels at an end of the carousel, so that its first and last items can reach the center. */
    data class Placeholder(val width: Int) : AccountItem()
}
