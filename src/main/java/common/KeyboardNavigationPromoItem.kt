package common

import com.vk.dto.stickers.StickerStockItem

/** The promo banner at the end of the strip, promoting a pack. */
data class KeyboardNavigationPromoItem(
    val promo: StickerStockItem?,
    val selected: Boolean = false,
) : KeyboardNavigationItem() {
    override val id: Int
        get() = PROMO_ID

    override fun isSelected(): Boolean = selected

    override fun withSelected(selected: Boolean) = copy(selected = selected)

    companion object {
        const val PROMO_ID = -8
    }
}
