/*
 * Binds a community invitation block into the given layout with two action views. Joining waits
 * for the server, and only a true answer marks the group as a member and replaces the buttons with
 * the following subtitle. Hiding changes only this row and sends nothing.
 */
package com.vk.catalog2.core.holders.group

import android.widget.TextView
import androidx.annotation.LayoutRes
import com.vk.api.groups.GroupsJoin
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.log.L

/** An invitation to a community: its name, a button that joins it (groups.join) and one that hides the invitation. */
class GroupInvitesHolder(@LayoutRes layoutRes: Int) : CatalogHolder(layoutRes) {

    override fun bindBlock(block: UIBlock) {
        val group = (block as? UIBlockGroup)?.group ?: return
        val context = itemView?.context ?: return
        val hide = itemView?.findViewById<TextView>(R.id.catalog_item_action2)
        show(title, group.name)
        show(subtitle, group.screenName)
        show(action, context.getString(R.string.catalog_accept))
        show(hide, context.getString(R.string.catalog_decline))
        action?.setOnClickListener {
            GroupsJoin(group.id).toUiObservable().subscribe({ joined ->
                if (joined) {
                    // Marks the block's group object as joined, so other code reading this block
                    // sees the membership.
                    group.isMember = true
                    show(action, null)
                    show(hide, null)
                    show(subtitle, context.getString(R.string.catalog_following))
                }
            }, { L.e(it, "catalog group invite") })
        }
        // Hiding changes only this row's views; binding the block again shows both buttons.
        hide?.setOnClickListener {
            show(action, null)
            show(hide, null)
            show(subtitle, context.getString(R.string.catalog_request_declined))
        }
    }
}
