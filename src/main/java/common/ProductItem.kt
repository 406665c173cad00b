package common

import com.vk.vmoji.character.model.VmojiProductModel

/** A product of the vmoji character's shop as a cell of its grid, and whether it is the one picked. */
data class ProductItem(val model: VmojiProductModel, val selected: Boolean = false)
