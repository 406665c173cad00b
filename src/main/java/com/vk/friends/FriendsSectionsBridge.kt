package com.vk.friends

import android.content.Context
import com.vk.bridges.SectionsBridge
import com.vk.friends.invite.contacts.add.fragment.AddFriendsFragment
import com.vk.log.L
import com.vk.navigation.NavigatorKeys

/**
 * The friends part's screens that a catalog opens by their names: the friend recommendations (the
 * add-friends screen) and the friend requests, each with the ref it was opened from.
 */
object FriendsSectionsBridge : SectionsBridge {

    override fun openRecommendations(ctx: Context, ref: String, fromCatalog: Boolean) {
        val builder = AddFriendsFragment.AddFriendsScreenFactory()
        builder.args.putString(NavigatorKeys.REF, ref)
        builder.open(ctx)
    }

    /** The birthdays screen (gifts' BirthdaysFragment) is not in the build, so nothing opens. */
    override fun openBirthdays(ctx: Context, ref: String) {
        L.w("No birthdays screen to open from $ref")
    }

    override fun openFriendRequests(ctx: Context, ref: String) {
        val builder = FriendRequestsFragment.Builder()
        builder.args.putString(NavigatorKeys.REF, ref)
        builder.open(ctx)
    }
}
