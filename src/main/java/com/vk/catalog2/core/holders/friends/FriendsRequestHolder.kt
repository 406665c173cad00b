/*
 * Binds a friend-request block to the shared user item layout and uses a second action view for
 * declining. Each button sends its request; once the request succeeds, answered hides both buttons
 * and writes the outcome into the subtitle.
 */
package com.vk.catalog2.core.holders.friends

import android.widget.TextView
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.log.L
import shared.FriendsRequests

/** A friend request: the name, and buttons that accept it (friends.add) or decline it (friends.delete). */
class FriendsRequestHolder : CatalogHolder(R.layout.catalog_user_item) {

    override fun bindBlock(block: UIBlock) {
        val profile = (block as? UIBlockOwner)?.profileOrGroup?.leftOrNull() ?: return
        val context = itemView?.context ?: return
        // The second action view. When the layout lacks it, the value is null and only accepting
        // is offered.
        val decline = itemView?.findViewById<TextView>(R.id.catalog_item_action2)
        show(title, profile.fullName)
        show(subtitle, null)
        show(action, context.getString(R.string.catalog_accept))
        show(decline, context.getString(R.string.catalog_decline))
        action?.setOnClickListener {
            FriendsRequests.accept(profile.uid).toUiObservable().subscribe({
                answered(decline, context.getString(R.string.catalog_friend))
            }, { L.e(it, "catalog accept request") })
        }
        decline?.setOnClickListener {
            FriendsRequests.decline(profile.uid).toUiObservable().subscribe({
                answered(decline, context.getString(R.string.catalog_request_declined))
            }, { L.e(it, "catalog decline request") })
        }
    }

    /**
     * The end state shared by both answers: no buttons are left, so the row shows only the
     * outcome.
     */
    private fun answered(decline: TextView?, result: String) {
        show(action, null)
        show(decline, null)
        show(subtitle, result)
    }
}
