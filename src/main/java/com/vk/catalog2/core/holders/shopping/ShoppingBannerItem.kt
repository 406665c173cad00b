/*
 * Fills a link-list row from a catalog link and opens the link's id as a URL through the bridge on
 * tap, with the block's ref.
 */
package com.vk.catalog2.core.holders.shopping

import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockLink
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.bridges.UrlActionBridge
import com.vk.dto.common.actions.ActionOpenUrl

/** The shop's banner: the first link of the block, whole-width; a tap opens it. */
class ShoppingBannerItem : CatalogHolder(R.layout.catalog_link_list_item) {

    override fun bindBlock(block: UIBlock) {
        // Takes a list's first child when it is a link, else the block itself when it is one;
        // otherwise binding stops with the views unchanged.
        val link = ((block as? UIBlockList)?.blocks?.firstOrNull() as? UIBlockLink ?: block as? UIBlockLink)?.link ?: return
        show(title, link.title)
        show(subtitle, link.subtitle)
        showImage(link.image)
        itemView?.setOnClickListener { UrlActionBridge.get().openUrl(it.context, ActionOpenUrl(link.id), block.ref) }
    }
}
