package com.vk.vmoji.character.model

/** A product for a vmoji character (an outfit, an item): its id, its title and its image's address. */
data class VmojiProductModel(val id: Int, val title: String, val imageUrl: String?)
