package com.vk.vmoji.character.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.onClick
import com.vk.vmoji.R
import com.vk.vmoji.character.model.VmojiProductModel

/**
 * The picked product's panel in [container]: its title; a tap or a long tap on it goes to the
 * callback, and its close button too (as a back press does).
 */
class ProductsBlock(private val container: ViewGroup, private val callback: ProductsBlockCallback) {
    interface ProductsBlockCallback {
        fun onRetryClick()

        fun onProductClick(model: VmojiProductModel)

        fun onProductLongClick(model: VmojiProductModel)
    }

    private val panel: View = LayoutInflater.from(container.context).inflate(R.layout.vmoji_products_block, container, false)
    private var model: VmojiProductModel? = null

    init {
        container.addView(panel)
        panel.visibility = View.GONE
        panel.findViewById<View>(R.id.close).onClick { callback.onRetryClick() }
        panel.onClick { model?.let(callback::onProductClick) }
        panel.setOnLongClickListener {
            model?.let(callback::onProductLongClick)
            model != null
        }
    }

    fun show(model: VmojiProductModel) {
        this.model = model
        panel.findViewById<TextView>(R.id.title).text = model.title
        panel.visibility = View.VISIBLE
    }

    fun hide() {
        model = null
        panel.visibility = View.GONE
    }

    fun isOpen(): Boolean = model != null
}
