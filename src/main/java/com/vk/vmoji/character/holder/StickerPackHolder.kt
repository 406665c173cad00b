/*
 * Binds one pack row that has two tap targets. The action button adds or removes the pack
 * depending on whether it is already added. The rest of the row opens the pack's preview.
 */
package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.view.VmojiCharacterView
import xsna.ItemHolder
import xsna.StickerPackItem

/** A pack with its add or remove button; a tap on the row opens the pack. */
class StickerPackHolder(parent: ViewGroup, private val callback: VmojiCharacterView.CharacterViewCallback) :
    ItemHolder<StickerPackItem>(R.layout.vmoji_character_pack_item, parent) {

    override fun bind(item: StickerPackItem) {
        itemView.findViewById<TextView>(R.id.title).text = item.model.title
        val action = itemView.findViewById<TextView>(R.id.action)
        // The label and the flag sent below both come from isAdded. An added pack shows "remove"
        // and sends isAdd = false.
        action.setText(if (item.isAdded) R.string.vmoji_character_pack_remove else R.string.vmoji_character_pack_add)
        action.onClick { callback.onStickerPackActionClick(item.model, !item.isAdded) }
        // The action view has its own listener, so a tap on it does not also open the preview.
        itemView.onClick { callback.onStickerPackPreviewClick(item.model) }
    }
}
