package com.vk.dto.stickers

import com.vk.dto.common.NotificationImage

/** A sticker pack of the stock, a vmoji pack among them. */
data class StickerStockItem(
    val id: Int,
    val title: String? = null,
    private val vmoji: Boolean = false,
    private val hidden: Boolean = false,
    private val preview: NotificationImage? = null,
) {
    fun isVmoji(): Boolean = vmoji

    /** Hidden by the user from the keyboard. */
    fun isHidden(): Boolean = hidden

    fun previewImage(): NotificationImage? = preview
}
