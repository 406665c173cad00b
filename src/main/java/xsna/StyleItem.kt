package xsna

import com.vk.dto.stickers.StickerStockItem

/** One style of a sticker pack: the styled pack, and whether the user hid it. */
class StyleItem(private val style: StickerStockItem, val isHidden: Boolean = false) {
    fun style(): StickerStockItem = style
}
