/*
 * Publish-form row for attaching a market product. setSate switches between an "add" attachment
 * row and a product card bound to the chosen item. Clicks from both the add row and the card all
 * go to the two methods of the outside Callback.
 */
package com.vk.upload.clips.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.vk.extensions.onClick
import com.vk.extensions.setVisible
import xsna.R
import xsna.MarketProduct

internal class MarketProductPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    data class State(
        val item: MarketProduct? = null
    )

    /**
     * Read at click time through ?., so clicks do nothing while it is null. It can be set at any
     * time after construction.
     */
    var callback: Callback? = null

    private val addMarketItemContainer by lazy { findViewById<ClipPublishAttachmentView>(R.id.add_market_item_container) }
    private val productItemContainer by lazy { findViewById<View>(R.id.product_item_container) }
    private val marketItemView by lazy { findViewById<ClipsMarketView>(R.id.market_item_view) }
    private val deleteProductView by lazy { findViewById<View>(R.id.delete_product_view) }

    interface Callback {
        fun onMarketItemClick()
        fun onDeleteClick()
    }

    /**
     * Adapts two lambdas to Callback, so a caller can pass plain functions instead of implementing
     * the interface.
     */
    class CallbackHolder(
        private val marketItemAction: () -> Unit,
        private val deleteAction: () -> Unit,
    ) : Callback {
        override fun onMarketItemClick() = marketItemAction()
        override fun onDeleteClick() = deleteAction()
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.market_product_publish_view, this, true)

        // The add row's start and delete actions, the card click and the delete view all map onto
        // the same two callback methods.
        addMarketItemContainer.callback = (
            ClipPublishAttachmentView.Actions(
                deleteClick = { callback?.onDeleteClick() },
                startClick = { callback?.onMarketItemClick() }
            )
        )

        marketItemView.onClick { callback?.onMarketItemClick() }
        deleteProductView.onClick { callback?.onDeleteClick() }
    }

    private fun setAddMarketVisible(isVisible: Boolean) {
        addMarketItemContainer.setVisible(isVisible)
    }

    private fun setMarketItem(item: MarketProduct) {
        marketItemView.bind(item)
    }

    private fun setMarketVisible(isVisible: Boolean) {
        productItemContainer.setVisible(isVisible)
    }

    /**
     * One container is shown and the other hidden. A non-null item shows the card and binds it; a
     * null item shows the add row and hides the card without clearing its last bound contents.
     */
    fun setSate(state: State) {
        val item = state.item
        if (item != null) {
            setAddMarketVisible(false)
            setMarketVisible(true)
            setMarketItem(item)
        } else {
            setAddMarketVisible(true)
            setMarketVisible(false)
        }
    }
}
