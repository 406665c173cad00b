package com.vk.vmoji.character.model

/** A sticker pack made for a vmoji character: its id, its title and its preview's address. */
data class VmojiStickerPackPreviewModel(val id: Int, val title: String, val previewUrl: String?)
