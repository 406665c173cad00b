package com.vk.friends

import android.content.Context
import com.vk.bridges.SectionsBridge
import com.vk.friends.invite.contacts.imp.fragment.ImportFriendsFragment
import com.syvitix.android.fragments.gifts.BirthdaysFragment
import com.vk.navigation.NavigatorKeys

/**
 * The friends part's screens that a catalog opens by their names: the friend recommendations (the
 * import screen, whose add-friends page lists them) and the friend requests, each with the ref it was opened from.
 */
object FriendsSectionsBridge : SectionsBridge {

    override fun openRecommendations(ctx: Context, ref: String, fromCatalog: Boolean) {
        val builder = ImportFriendsFragment.Builder()
        builder.args.putString(NavigatorKeys.REF, ref)
        builder.open(ctx)
    }

    override fun openBirthdays(ctx: Context, ref: String) {
        val builder = BirthdaysFragment.FragmentLink()
        builder.args.putString(NavigatorKeys.REF, ref)
        builder.open(ctx)
    }

    override fun openFriendRequests(ctx: Context, ref: String) {
        val builder = FriendRequestsFragment.Builder()
        builder.args.putString(NavigatorKeys.REF, ref)
        builder.open(ctx)
    }
}
