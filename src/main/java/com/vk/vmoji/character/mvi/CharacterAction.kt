/*
 * Lists the actions that the views publish on the character screen. VmojiCharacterScreen handles
 * CloseClick and StickerPackClick itself and passes every other action to VmojiCharacterFeature.
 * The feature reacts only to the actions noted below.
 */
package com.vk.vmoji.character.mvi

import com.vk.vmoji.character.model.RecommendationsBlockModel
import com.vk.vmoji.character.model.VmojiCharacterModel
import com.vk.vmoji.character.model.VmojiProductModel
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel

/** What the user does on the character screen. */
sealed class CharacterAction {
    /**
     * The feature clears the picked product, keeping the rest of the loaded content.
     */
    object BackClick : CharacterAction()

    /**
     * The screen dismisses itself, so this action never reaches the feature.
     */
    object CloseClick : CharacterAction()

    object ShareClick : CharacterAction()

    /**
     * The feature drops the failure, shows the loading list and reloads.
     */
    object RetryClick : CharacterAction()

    /**
     * Reloads while keeping the current rows, marked as refreshing.
     */
    object Refresh : CharacterAction()

    object MyStickersClick : CharacterAction()

    object CreateClick : CharacterAction()

    /**
     * This action and ProductSelected set the same picked product in the feature's state.
     */
    data class ProductClick(val model: VmojiProductModel) : CharacterAction()

    data class ProductsBlockClick(val model: VmojiProductModel) : CharacterAction()

    data class ProductSelected(val model: VmojiProductModel) : CharacterAction()

    data class StickerPackClick(val model: VmojiStickerPackPreviewModel) : CharacterAction()

    data class StickerPackAction(val model: VmojiStickerPackPreviewModel, val isAdd: Boolean) : CharacterAction()

    data class CharacterClick(val model: VmojiCharacterModel) : CharacterAction()

    data class RecommendationsClick(val model: RecommendationsBlockModel) : CharacterAction()

    data class OpenCharacter(val character: VmojiCharacterModel, val isEditable: Boolean) : CharacterAction()

    /**
     * The feature has no branch for these, so they fall through to its else.
     */
    sealed class Events : CharacterAction() {
        object LoadMore : Events()

        object PublishPreview : Events()
    }
}
