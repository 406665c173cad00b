package q50

import com.vk.catalog2.core.blocks.UIBlock
import shared.CatalogEvent

/** Something happened to [block] (it was clicked or changed). */
open class BlockEvent(val block: UIBlock) : CatalogEvent
