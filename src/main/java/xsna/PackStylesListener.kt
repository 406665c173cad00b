package xsna

import com.vk.dto.stickers.StickerStockItem

/** What the styles row of a pack's details tells its screen. */
interface PackStylesListener {
    fun onStyleSelected(style: StickerStockItem)

    fun onRetryClick()
}
