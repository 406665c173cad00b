/*
 * Binds one ActionItem row. Its title comes from the item's kind. A tap either asks the character
 * view to start creating stickers or publishes a share action into the screen's action stream.
 */
package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.mvi.CharacterAction
import com.vk.vmoji.character.view.VmojiCharacterView
import xsna.ActionItem
import xsna.ItemHolder

/** A button row: making stickers of the character, or sharing it. */
class ActionHolder(
    parent: ViewGroup,
    private val callback: VmojiCharacterView.CharacterViewCallback,
    private val publisher: (CharacterAction) -> Unit
) : ItemHolder<ActionItem>(R.layout.vmoji_product_item, parent) {

    override fun bind(item: ActionItem) {
        itemView.findViewById<TextView>(R.id.title).setText(item.kind.title)
        // Setting the listener on every bind replaces the old one, so a recycled row acts for its
        // current item.
        itemView.onClick {
            when (item.kind) {
                ActionItem.Kind.CREATE -> callback.onCreateClick()
                ActionItem.Kind.SHARE -> publisher(CharacterAction.ShareClick)
            }
        }
    }
}
