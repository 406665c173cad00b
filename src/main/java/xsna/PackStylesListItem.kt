package xsna

import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.details.holders.PackStylesListHolder

/** The styles row of a pack's details: its loading state, the styles and the selected one. */
class PackStylesListItem(
    private val state: PackStylesListHolder.State,
    private val styles: List<StyleItem> = emptyList(),
    private val selectedStyle: StickerStockItem? = null,
) {
    fun state(): PackStylesListHolder.State = state

    fun styles(): List<StyleItem> = styles

    fun selectedStyle(): StickerStockItem? = selectedStyle

    /** The selected style's place in styles, or -1 when none is selected or it is not there. */
    fun selectedPosition(): Int = styles.indexOfFirst { it.style().id == selectedStyle?.id }
}
