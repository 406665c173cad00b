package xsna

import com.vk.dto.user.UserProfile

/** A friend of a checkable list: the profile and whether it is checked. */
data class FriendItem(val profile: UserProfile, val checked: Boolean)
