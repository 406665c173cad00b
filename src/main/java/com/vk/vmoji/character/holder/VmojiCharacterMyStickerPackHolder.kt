/*
 * Shows the user's own sticker set of the character as a titled row.
 */
package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.view.VmojiCharacterView
import xsna.ItemHolder
import xsna.MyStickerPackItem

/** The user's own stickers of the character; a tap opens them. */
class VmojiCharacterMyStickerPackHolder(parent: ViewGroup, private val callback: VmojiCharacterView.CharacterViewCallback) :
    ItemHolder<MyStickerPackItem>(R.layout.vmoji_product_item, parent) {

    override fun bind(item: MyStickerPackItem) {
        itemView.findViewById<TextView>(R.id.title).text = item.model.title
        // The callback takes no argument: the item supplies only the title.
        itemView.onClick { callback.onMyStickersClick() }
    }
}
