package common

import com.vk.dto.stickers.StickerStockItem

/** All vmoji packs folded into one tab that shows the pack in view (vmoji). */
data class KeyboardNavigationVmojiPacksItem(
    val pack: StickerStockItem,
    val hasNewGift: Boolean,
    val isEnabled: Boolean,
    val stickers: List<StickerStockItem>,
    val vmoji: StickerStockItem,
    val selected: Boolean = false,
) : KeyboardNavigationItem() {
    override val id: Int
        get() = pack.id

    override fun isSelected(): Boolean = selected

    override fun withSelected(selected: Boolean) = copy(selected = selected)
}
