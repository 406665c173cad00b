/*
 * Binds a suggested-user block to the user item layout and hides the whole row when the filter
 * list refuses the block. The add button sends the request and, when it succeeds, gives way to the
 * request-sent subtitle.
 */
package com.vk.catalog2.core.holders.friends

import android.view.View
import com.vk.catalog2.core.CatalogFilterList
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.log.L
import shared.FriendsRequests

/**
 * A suggested friend: the name, and a button that sends the friend request (friends.add); a user
 * that [filters] refuses takes no room.
 */
class FriendsSuggestHolder(private val filters: CatalogFilterList) : CatalogHolder(R.layout.catalog_user_item) {

    override fun bindBlock(block: UIBlock) {
        val profile = (block as? UIBlockOwner)?.profileOrGroup?.leftOrNull() ?: return
        // Visibility is set on every bind, so a recycled row hidden for one block becomes visible
        // again for an accepted one.
        itemView?.visibility = if (filters.accept(block)) View.VISIBLE else View.GONE
        show(title, profile.fullName)
        show(subtitle, null)
        show(action, itemView?.context?.getString(R.string.catalog_add_friend))
        action?.setOnClickListener {
            FriendsRequests.accept(profile.uid).toUiObservable().subscribe({
                show(action, null)
                show(subtitle, itemView?.context?.getString(R.string.catalog_request_sent))
            }, { L.e(it, "catalog friend suggestion") })
        }
    }
}
