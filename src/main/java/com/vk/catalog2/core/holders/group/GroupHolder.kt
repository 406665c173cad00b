package com.vk.catalog2.core.holders.group

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.dto.group.Group

/**
 * A community card: its name and its short address, in the given item layout, [widthRes] wide
 * when given (slider items) or as wide as the list.
 */
class GroupHolder(@LayoutRes layoutRes: Int, @DimenRes widthRes: Int = 0) : CatalogHolder(layoutRes, widthRes) {

    fun bind(group: Group) {
        title?.text = group.name
        subtitle?.text = group.screenName.orEmpty()
    }

    override fun bindBlock(block: UIBlock) {
        (block as? UIBlockGroup)?.group?.let { bind(it) }
    }
}
