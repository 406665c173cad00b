/*
 * Binds a link card's title and subtitle, using the layout and width it was given.
 */
package com.vk.catalog.core.containers

import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.catalog.core.blocks.Block

/** A link card: its title and subtitle. */
class LinkContainer(@LayoutRes layoutId: Int, @DimenRes widthRes: Int) : ItemContainer(layoutId, widthRes) {
    override fun bind(block: Block, item: Any?) {
        // A missing item, or one that is not a CatalogLink, leaves the card's texts unchanged.
        val link = item as? CatalogLink ?: return
        setTexts(link.title, link.subtitle)
    }
}
