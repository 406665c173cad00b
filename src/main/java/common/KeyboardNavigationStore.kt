package common

import com.vk.dto.stickers.StickerStockItem

/** Keeps the strip's state between keyboard openings. */
interface KeyboardNavigationStore {
    /** Whether the pack has something the user has not viewed. */
    fun shouldShowBadge(pack: StickerStockItem): Boolean

    fun saveSelectedId(id: Int)
}
