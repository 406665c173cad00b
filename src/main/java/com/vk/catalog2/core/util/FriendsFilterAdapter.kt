package com.vk.catalog2.core.util

import com.vk.catalog2.core.CatalogFilter
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockOwner
import com.vk.dto.common.id.UserId

/** Hides the users who already are among [friends] from a list of suggestions. */
class FriendsFilterAdapter(private val friends: Set<UserId>) : CatalogFilter {
    override fun accept(block: UIBlock): Boolean = block !is UIBlockOwner || block.getProfileOrGroupId() !in friends
}
