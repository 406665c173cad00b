/*
 * Binds a link block's title, subtitle and image, and on a tap opens the link's id with the
 * block's ref through util.
 */
package com.vk.catalog2.core.holders

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog2.core.CatalogUtil
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockLink
import com.vk.catalog2.core.holders.common.CatalogHolder

/** A link card: its title and subtitle; a tap opens its address through [util]. */
class LinkHolder(@LayoutRes layoutRes: Int, @DimenRes widthRes: Int, private val util: CatalogUtil) : CatalogHolder(layoutRes, widthRes) {

    override fun bindBlock(block: UIBlock) {
        // Blocks other than UIBlockLink leave the card unbound.
        val link = (block as? UIBlockLink)?.link ?: return
        show(title, link.title)
        show(subtitle, link.subtitle)
        showImage(link.image)
        itemView?.setOnClickListener { util.openUrl(it.context, link.id, block.ref) }
    }
}
