package com.vk.cameraui.widgets.friends

import com.vk.dto.user.UserProfile

/**
 * The live broadcast's friends strip: the view shows the friends (or community members) who
 * watch, its presenter feeds it.
 */
interface BroadcastFriendsContract {

    interface Presenter

    interface Selection {
        var presenter: Presenter?

        /**
         * list: the friends to name (may be null while unknown); cnt: how many watch in all;
         * isGroup: the counted viewers are a community's members rather than friends.
         */
        fun showFriends(list: List<UserProfile>?, cnt: Int, isGroup: Boolean)
    }
}
