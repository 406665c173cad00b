package com.vk.vmoji.character

import android.content.Context
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.VmojiAvatar
import com.vk.stickers.bridge.GiftData
import com.vk.vmoji.character.model.CharacterContext
import com.vk.vmoji.character.mvi.CharacterAction
import com.vk.vmoji.character.mvi.VmojiCharacterFeature
import com.vk.vmoji.character.view.VmojiCharacterView
import xsna.StickersBridgeProvider

/**
 * The screen of the user's vmoji character [avatar], over the screen it is opened from: the
 * character's view on its store; the close button and back close it, a pack opens in the stickers
 * router.
 */
class VmojiCharacterScreen(context: Context, avatar: VmojiAvatar) :
    ComponentDialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {

    private val view = VmojiCharacterView(context, ::publish, this)
    private val feature = VmojiCharacterFeature(avatar.id, CharacterContext.MY_CHARACTER, view::render)

    init {
        setContentView(view.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        onBackPressedDispatcher.addCallback(this) { if (!view.handleBackPress()) dismiss() }
        setOnDismissListener { feature.close() }
    }

    private fun publish(action: CharacterAction) {
        when (action) {
            CharacterAction.CloseClick -> dismiss()
            is CharacterAction.StickerPackClick -> StickersBridgeProvider.get().getRouter()
                .openStickerPack(context, StickerStockItem(action.model.id, action.model.title), GiftData.EMPTY, null, false)
            else -> feature.accept(action)
        }
    }
}
