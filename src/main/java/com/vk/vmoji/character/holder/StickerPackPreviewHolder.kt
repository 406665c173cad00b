/*
 * Shows one of the character's packs as a titled row and hands its model to the view callback when
 * tapped.
 */
package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.view.VmojiCharacterView
import xsna.ItemHolder
import xsna.StickerPackPreviewItem

/** A pack of the character as a row; a tap opens the pack. */
class StickerPackPreviewHolder(parent: ViewGroup, private val callback: VmojiCharacterView.CharacterViewCallback) :
    ItemHolder<StickerPackPreviewItem>(R.layout.vmoji_product_item, parent) {

    override fun bind(item: StickerPackPreviewItem) {
        itemView.findViewById<TextView>(R.id.title).text = item.model.title
        // The listener is replaced on every bind, so a recycled row opens its current pack.
        itemView.onClick { callback.onStickerPackPreviewClick(item.model) }
    }
}
