/*
 * Binds an action block as one text row with no action label; a tap wraps the action's payload in
 * an ActionOpenUrl and hands it to the router with the block's ref.
 */
package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.dto.common.actions.ActionOpenUrl

/** An advertised address: a tap opens the action's payload through [router]. */
class AdvUrlHolder(private val router: CatalogRouter) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block))
        show(action, null)
        // The cast happens at tap time, so a block that is not a UIBlockAction still gets a
        // clickable row that does nothing.
        itemView?.setOnClickListener { view -> (block as? UIBlockAction)?.let { router.openUrl(view.context, ActionOpenUrl(it.payload), it.ref) } }
    }
}
