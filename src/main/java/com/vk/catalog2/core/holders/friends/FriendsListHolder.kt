package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.FollowedEvent
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.dto.common.id.UserId
import com.vk.log.L
import shared.CatalogEventBus
import shared.FriendsRequests
import shared.ProfileRouter
import shared.ProfileRouterProvider

/**
 * A user of a list: the name, which opens the profile, and "Friend" for one of the user's
 * [friends] or a user whose friend status says so (3), "Request sent" for one asked already (1),
 * else a button that adds the user (friends.add) and tells [events].
 */
class FriendsListHolder(private val events: CatalogEventBus, private val friends: Set<UserId>?) : CatalogHolder(R.layout.catalog_user_item) {

    override fun bindBlock(block: UIBlock) {
        val profile = (block as? UIBlockOwner)?.profileOrGroup?.leftOrNull() ?: return
        val context = itemView?.context ?: return
        show(title, profile.fullName)
        title?.setOnClickListener { ProfileRouterProvider.get().openProfile(it.context, profile.uid, ProfileRouter.Params(ref = block.ref)) }
        val status = if (friends?.contains(profile.uid) == true) 3 else profile.friendStatus
        show(subtitle, when (status) {
            3 -> context.getString(R.string.catalog_friend)
            1 -> context.getString(R.string.catalog_request_sent)
            else -> null
        })
        show(action, if (status == 3 || status == 1) null else context.getString(R.string.catalog_add_friend))
        action?.setOnClickListener {
            FriendsRequests.accept(profile.uid).toUiObservable().subscribe({
                show(action, null)
                show(subtitle, context.getString(R.string.catalog_request_sent))
                events.send(FollowedEvent(block))
            }, { L.e(it, "catalog friends list") })
        }
    }
}
