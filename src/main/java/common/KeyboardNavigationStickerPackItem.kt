/*
 * The tab of a plain sticker pack. Like every strip item it is immutable: each with-method returns
 * a copy of this data class with one field changed.
 */
package common

import com.vk.dto.stickers.StickerStockItem
import xsna.PackNavigationItem

/** The tab of a plain sticker pack. */
data class KeyboardNavigationStickerPackItem(
    private val pack: StickerStockItem,
    private val hasNotViewed: Boolean,
    val selected: Boolean = false,
) : PackNavigationItem() {
    override fun getPack(): StickerStockItem = pack

    override fun hasNotViewed(): Boolean = hasNotViewed

    /**
     * The copy keeps the pack and the selection as they were.
     */
    override fun withHasNotViewed(hasNotViewed: Boolean) = copy(hasNotViewed = hasNotViewed)

    override fun isSelected(): Boolean = selected

    override fun withSelected(selected: Boolean) = copy(selected = selected)
}
