package xsna

import com.vk.dto.common.id.UserId

/** The birthday friends screen, as its presenter drives it. */
interface BirthdayFriendsMvpView {
    fun render(model: BirthdayFriendsState)

    /** A load or a send failed with the API's [errorCode] (0 for no answer). */
    fun onError(errorCode: Int)

    /** The story went to the friends [list]. */
    fun onFriendsSent(model: BirthdayFriendsState, list: List<UserId>)
}
