package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel
import xsna.ItemHolder
import xsna.ProductItem

/** A sticker pack's cell: its title; a tap opens the pack. */
class ProductHolder(parent: ViewGroup, private val callback: ProductHolderCallback) :
    ItemHolder<ProductItem>(R.layout.vmoji_product_item, parent) {

    interface ProductHolderCallback {
        fun onPackClick(model: VmojiStickerPackPreviewModel)
    }

    override fun bind(item: ProductItem) {
        itemView.findViewById<TextView>(R.id.title).text = item.model.title
        itemView.onClick { callback.onPackClick(item.model) }
    }
}
