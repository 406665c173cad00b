package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.view.VmojiCharacterView
import xsna.CharacterHeaderItem
import xsna.ItemHolder

/** The character's name at the top of the list; a tap opens the character. */
class CharacterHeaderHolder(parent: ViewGroup, private val callback: VmojiCharacterView.CharacterViewCallback) :
    ItemHolder<CharacterHeaderItem>(R.layout.vmoji_product_item, parent) {

    override fun bind(item: CharacterHeaderItem) {
        itemView.findViewById<TextView>(R.id.title).text = item.character.name
        itemView.onClick { callback.onCharacterClick(item.character) }
    }
}
