package com.vk.catalog2.core

import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.actions.UIBlockActionClearRecents
import com.vk.catalog2.core.blocks.actions.UIBlockActionShowAll

/** Turns a block of the API's answer, with its badge and header actions, into the blocks a catalog shows. */
interface ItemStyle {
    fun buildBlocks(
        block: CatalogBlock,
        badge: UIBlockBadge?,
        actionShowAll: UIBlockActionShowAll?,
        actionClearRecents: UIBlockActionClearRecents?,
    ): List<UIBlock>
}
