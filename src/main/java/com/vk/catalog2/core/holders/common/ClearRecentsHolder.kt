package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.ClearRecentsEvent
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.actions.UIBlockActionClearRecents
import shared.CatalogEventBus

/** The "clear" action of the recent items: a tap asks the screen, through [events], to clear them. */
open class ClearRecentsHolder(private val events: CatalogEventBus) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block))
        show(action, itemView?.context?.getString(R.string.catalog_clear_recents))
        action?.setOnClickListener {
            val ids = (block as? UIBlockActionClearRecents)?.blockIds ?: listOf(block.blockId)
            events.send(ClearRecentsEvent(ids))
        }
    }
}
