package com.vk.catalog2.core.holders.group

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.syvitix.android.api.groups.GroupsLeave
import com.vk.api.groups.GroupsJoin
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.dto.group.Group
import com.vk.log.L

/**
 * A community card: its name and its short address, in the given item layout, [widthRes] wide
 * when given (slider items) or as wide as the list. A tap opens the community's page; the follow
 * button, where the layout has one, joins or leaves it (groups.join / groups.leave) and shows the
 * new state.
 */
class GroupHolder(@LayoutRes layoutRes: Int, @DimenRes widthRes: Int = 0) : BaseGroupVh(null, null, null, layoutRes, widthRes) {

    fun bind(group: Group) {
        title?.text = group.name
        subtitle?.text = group.screenName.orEmpty()
        itemView?.setOnClickListener { openGroup(it.context, group) }
        showFollow(group)
        action?.setOnClickListener {
            val request = if (group.isMember) GroupsLeave(group.id.value) else GroupsJoin(group.id)
            request.toUiObservable().subscribe({ done ->
                if (done) {
                    toggleFollow(group)
                    showFollow(group)
                }
            }, { L.e(it, "catalog group follow") })
        }
    }

    private fun showFollow(group: Group) {
        val context = itemView?.context ?: return
        show(action, context.getString(if (group.isMember) R.string.catalog_following else R.string.catalog_follow))
    }

    override fun bindBlock(block: UIBlock) {
        setBlock(block)
        (block as? UIBlockGroup)?.group?.let { bind(it) }
    }
}
