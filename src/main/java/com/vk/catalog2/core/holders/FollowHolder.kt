/*
 * Binds a group block's name and follow button. A tap on the button sends groups.join; when the
 * reply is true, the group is marked as a member, the button is redrawn and FollowedEvent goes on
 * the bus.
 */
package com.vk.catalog2.core.holders

import com.vk.api.groups.GroupsJoin
import com.vk.catalog2.core.CatalogUtil
import com.vk.catalog2.core.FollowedEvent
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.log.L
import shared.CatalogEventBus

/**
 * Follows a community: its name opens it through [util]; the button joins it (groups.join), and
 * once joined says so; [events] hears of the follow.
 */
class FollowHolder(private val events: CatalogEventBus, private val util: CatalogUtil) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        // A block of any other kind returns here and leaves the views as they were.
        val group = (block as? UIBlockGroup)?.group ?: return
        show(title, group.name)
        title?.setOnClickListener { util.openProfile(it.context, group.id, block.ref) }
        showState(group.isMember)
        action?.setOnClickListener {
            // Membership is checked at tap time, so once the group is joined, further taps send
            // nothing.
            if (!group.isMember) {
                // A false reply or an error leaves the button as it was; errors are only logged.
                GroupsJoin(group.id).toUiObservable().subscribe({ joined ->
                    if (joined) {
                        // The group object itself is updated, so binding the same block again
                        // shows the followed state.
                        group.isMember = true
                        group.memberStatus = 1
                        showState(true)
                        events.send(FollowedEvent(block))
                    }
                }, { L.e(it, "catalog follow") })
            }
        }
    }

    private fun showState(member: Boolean) {
        val context = itemView?.context ?: return
        show(action, context.getString(if (member) R.string.catalog_following else R.string.catalog_follow))
    }
}
