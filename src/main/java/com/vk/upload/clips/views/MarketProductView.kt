/*
 * Hosts an inflated layout with an add-product container and a product row that holds a
 * ClipsProductView and a delete control. Callers toggle the two containers separately and pass the
 * product through to ClipsProductView.bind. Tapping the add container or the shown product runs
 * the add callback, and the delete control runs its own callback.
 */
package com.vk.upload.clips.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import common.ClipsProduct
import common.UploadIds
import common.UploadLayouts
import common.onClick
import common.setVisible

class MarketProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily, after init has inflated the layout.
     */
    private val addMarketItemContainer: View by lazy {
        findViewById(UploadIds.addMarketItemContainer)
    }

    private val productItemContainer: View by lazy {
        findViewById(UploadIds.productItemContainer)
    }

    private val marketItemView: ClipsProductView by lazy {
        findViewById(UploadIds.marketItemView)
    }

    private val deleteProductView: View by lazy {
        findViewById(UploadIds.deleteProductView)
    }

    init {
        LayoutInflater.from(context).inflate(UploadLayouts.marketProductView, this, true)
    }

    fun setAddMarketVisible(isVisible: Boolean) {
        addMarketItemContainer.setVisible(isVisible)
    }

    fun setMarketItem(item: ClipsProduct) {
        marketItemView.bind(item)
    }

    fun setMarketVisible(isVisible: Boolean) {
        productItemContainer.setVisible(isVisible)
    }

    /**
     * The same callback is attached to the shown product, so tapping an existing product goes
     * through the add flow.
     */
    fun setOnClickAddProduct(callback: () -> Unit) {
        addMarketItemContainer.onClick { callback() }
        marketItemView.onClick { callback() }
    }

    fun setOnClickDeleteProduct(callback: () -> Unit) {
        deleteProductView.onClick { callback() }
    }
}
