package com.vk.vmoji.character.model

/** A block of sticker packs recommended for the character, under its title. */
data class RecommendationsBlockModel(val title: String, val packs: List<VmojiStickerPackPreviewModel>)
