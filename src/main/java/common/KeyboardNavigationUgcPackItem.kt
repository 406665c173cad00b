package common

import com.vk.dto.stickers.StickerStockItem

/** The tab of a pack the user made. */
data class KeyboardNavigationUgcPackItem(
    val pack: StickerStockItem,
    val selected: Boolean = false,
) : KeyboardNavigationItem() {
    override val id: Int
        get() = pack.id

    override fun isSelected(): Boolean = selected

    override fun withSelected(selected: Boolean) = copy(selected = selected)
}
