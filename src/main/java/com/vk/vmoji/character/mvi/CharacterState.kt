package com.vk.vmoji.character.mvi

import com.vk.vmoji.character.model.CharacterContext
import com.vk.vmoji.character.model.VmojiCharacterModel
import com.vk.vmoji.character.model.VmojiProductModel

/** What the character screen shows: the loaded character, a failed load, or a list loading for a context. */
data class CharacterState(
    val content: Content? = null,
    val failure: Failure? = null,
    val contextChanged: ContextChanged? = null
) {
    data class Content(val loaded: Loaded)

    /** The character, whose it is, its rows, whether it refreshes and the picked product, if any. */
    data class Loaded(
        val character: VmojiCharacterModel,
        val context: CharacterContext,
        val isEditable: Boolean,
        val items: List<Any>,
        val refreshing: Boolean,
        val productsBlock: VmojiProductModel? = null
    )

    data class Failure(val error: Throwable)

    data class ContextChanged(val context: CharacterContext)
}
