/*
 * Holds what the keyboard's navigation strip is built from: the vmoji, sticker and user-made
 * packs, plus flags for the create buttons, favorites, recent and whether favorites start
 * selected. Each value is fixed at construction and read back through a getter of the same name,
 * and every argument defaults to empty or false.
 */
package common

import com.vk.dto.stickers.StickerStockItem

/** What the navigation strip is built from. */
class KeyboardNavigationData(
    private val vmojiPacks: List<StickerStockItem> = emptyList(),
    private val stickerPacks: List<StickerStockItem> = emptyList(),
    private val ugcPacks: List<StickerStockItem> = emptyList(),
    private val canCreateUgc: Boolean = false,
    private val canCreateVmoji: Boolean = false,
    private val hasFavorites: Boolean = false,
    private val hasRecent: Boolean = false,
    private val shouldSelectFavorites: Boolean = false,
) {
    fun vmojiPacks(): List<StickerStockItem> = vmojiPacks

    fun stickerPacks(): List<StickerStockItem> = stickerPacks

    fun ugcPacks(): List<StickerStockItem> = ugcPacks

    /**
     * True only when the user-made pack list has at least one element.
     */
    fun hasUgcPacks(): Boolean = ugcPacks.isNotEmpty()

    fun canCreateUgc(): Boolean = canCreateUgc

    fun canCreateVmoji(): Boolean = canCreateVmoji

    fun hasFavorites(): Boolean = hasFavorites

    fun hasRecent(): Boolean = hasRecent

    fun shouldSelectFavorites(): Boolean = shouldSelectFavorites
}
