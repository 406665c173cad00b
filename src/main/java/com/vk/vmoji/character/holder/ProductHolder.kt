/*
 * Binds one grid cell for two different item classes that share one layout. Each public
 * constructor supplies only one of two click lambdas. A pack cell's tap reaches the pack callback,
 * and a product cell's tap reaches the products view. The lambda left null makes taps on the other
 * kind of cell do nothing.
 */
package com.vk.vmoji.character.holder

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.model.VmojiProductModel
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel
import com.vk.vmoji.character.product.mvi.VmojiProductsView
import xsna.ItemHolder
import xsna.ProductItem

/** A cell of a vmoji character's grid: a sticker pack or a product (marked when picked); a tap opens it. */
class ProductHolder private constructor(
    parent: ViewGroup,
    private val onPack: ((VmojiStickerPackPreviewModel) -> Unit)?,
    private val onProduct: ((VmojiProductModel) -> Unit)?,
) : ItemHolder<Any>(R.layout.vmoji_product_item, parent) {

    /**
     * Receives pack taps from the character grid.
     */
    interface ProductHolderCallback {
        fun onPackClick(model: VmojiStickerPackPreviewModel)
    }

    /**
     * Used for the pack grid. The product lambda is null, so product cells built by this holder
     * ignore taps.
     */
    constructor(parent: ViewGroup, callback: ProductHolderCallback) : this(parent, callback::onPackClick, null)

    /**
     * Used for the products view. The pack lambda is null, so only product cells react to taps.
     */
    internal constructor(parent: ViewGroup, callback: VmojiProductsView.Callback) : this(parent, null, callback::onProductClick)

    override fun bind(item: Any) {
        val title = itemView.findViewById<TextView>(R.id.title)
        // Two different classes, both named ProductItem, are told apart by package: the xsna one
        // carries a pack, the common one a product.
        when (item) {
            is ProductItem -> {
                title.text = item.model.title
                itemView.onClick { onPack?.invoke(item.model) }
            }
            is common.ProductItem -> {
                title.text = item.model.title
                // The picked product is marked through the view's selected state.
                itemView.isSelected = item.selected
                itemView.onClick { onProduct?.invoke(item.model) }
            }
        }
    }
}
