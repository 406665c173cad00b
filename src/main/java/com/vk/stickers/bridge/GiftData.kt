package com.vk.stickers.bridge

/** The users a sticker pack is opened for as a gift; EMPTY opens it for the user alone. */
data class GiftData(
    val recipientIds: List<Long>,
) {
    companion object {
        @JvmField
        val EMPTY = GiftData(emptyList())
    }
}
