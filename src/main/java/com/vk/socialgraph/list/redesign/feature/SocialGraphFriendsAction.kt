package com.vk.socialgraph.list.redesign.feature

import com.vk.dto.user.UserProfile

/** What the user does on the social graph's friends screen. */
sealed class SocialGraphFriendsAction {
    object Load : SocialGraphFriendsAction()

    class QueryChanged(val query: String) : SocialGraphFriendsAction()

    class Add(val profile: UserProfile) : SocialGraphFriendsAction()

    class OpenProfile(val profile: UserProfile) : SocialGraphFriendsAction()

    object Proceed : SocialGraphFriendsAction()

    object Back : SocialGraphFriendsAction()
}

/** The one-off outputs of the friends screen. */
sealed class SocialGraphFriendsSideEffect {
    /** The request to [target] was sent: its row no longer offers to add. */
    class Dismiss(private val target: UserProfile) : SocialGraphFriendsSideEffect() {
        fun target(): UserProfile = target
    }

    class ShowError(private val error: Throwable) : SocialGraphFriendsSideEffect() {
        fun error(): Throwable = error
    }
}
