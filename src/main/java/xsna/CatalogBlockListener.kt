package xsna

import com.vk.catalog2.core.blocks.UIBlock

/** Hears the blocks of a catalog as they come into view. */
interface CatalogBlockListener {
    fun onBlockShown(block: UIBlock)
}
