package com.vk.catalog2.core.holders.friends

import com.vk.catalog2.core.FragmentCatalogRouter
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.actions.UIBlockAction
import com.vk.catalog2.core.holders.common.CatalogHolder

/** An action of the friends catalog (scan a code, add a friend): a tap opens the screen its payload names. */
class FriendActionHolder : CatalogHolder(R.layout.catalog_text_item) {

    override fun bindBlock(block: UIBlock) {
        show(title, titleOf(block))
        show(action, null)
        itemView?.setOnClickListener { view -> (block as? UIBlockAction)?.let { FragmentCatalogRouter().openScreen(view.context, it.payload, it.ref) } }
    }
}
