package com.vk.vmoji.character.model

/** A vmoji character: its id, its name and whether others may see it. */
data class VmojiCharacterModel(val id: String, val name: String, val isPublic: Boolean)
