/*
 * Binds an action block as one text row with no action label; a tap passes the action's payload
 * and ref to the router's openScreen.
 */
package com.vk.catalog2.core.holders.common

import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.actions.UIBlockAction

/** An action that opens the screen its payload names, through [router]. */
class OpenScreenHolder(private val router: CatalogRouter) : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block))
        show(action, null)
        // A block that is not a UIBlockAction gets a listener that does nothing.
        itemView?.setOnClickListener { view -> (block as? UIBlockAction)?.let { router.openScreen(view.context, it.payload, it.ref) } }
    }
}
