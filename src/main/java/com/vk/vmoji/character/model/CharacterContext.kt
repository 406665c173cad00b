package com.vk.vmoji.character.model

/** Whose character the screen shows: the user's own, which the user may edit, or another's. */
enum class CharacterContext {
    MY_CHARACTER,
    OTHER_CHARACTER
}
