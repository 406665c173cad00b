package items

import com.vk.dto.user.UserProfile

/** A row of the social graph's friends screen. */
sealed class SocialGraphFriendsItem {
    /** A person the user may add; [onAdd] sends the request. */
    class Friend(private val profile: UserProfile, val onAdd: () -> Unit) : SocialGraphFriendsItem() {
        fun profile(): UserProfile = profile

        /** A request is sent, or they are friends already. */
        fun isAdded(): Boolean = profile.friendStatus != 0
    }
}
