package xsna

import com.vk.dto.user.UserProfile

/** A search row that shows a user, with the mark of a friend request sent from it. */
interface UserSearchItem {
    fun profile(): UserProfile?
    fun setAdded(added: Boolean)
}
