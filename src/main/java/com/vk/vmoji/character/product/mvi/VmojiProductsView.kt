/*
 * Shows vmoji products as a grid list with a detail sheet block below it, turning clicks,
 * pull-to-refresh and the action button into Actions passed to publish. render binds the state's
 * products, selection and refreshing flag onto the adapter, the sheet and the refresh layout. The
 * grid's column count follows the list's measured width, and while a product is selected the list
 * is padded at the bottom by the sheet container's height.
 */
package com.vk.vmoji.character.product.mvi

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.doOnLayoutChange
import com.vk.core.extensions.setPaddingBottom
import com.vk.core.extensions.setOnClick
import com.vk.lists.CustomSwipeRefreshLayout
import com.vk.vmoji.R
import com.vk.vmoji.character.holder.ProductHolder
import com.vk.vmoji.character.model.VmojiProductModel
import com.vk.vmoji.character.view.ProductsBlock
import common.Clearable
import common.ItemSpacingDecoration
import common.ItemsAdapter
import common.LifecycleOwner
import common.MviView
import common.ProductItem
import xsna.dp

internal class VmojiProductsView(
    context: Context,
    publish: (Action) -> Unit,
    override val viewOwner: LifecycleOwner
) : MviView<ProductsViewState, Action>(context, publish, R.layout.vmoji_products) {

    private val actionView: View = rootView.findViewById(R.id.action_view)
    private val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    private val refreshLayout: CustomSwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout)

    private val containerView: ViewGroup = rootView.findViewById(R.id.container)
    /**
     * Taps and long taps inside the sheet publish ProductTap and ProductLongTap, while taps on
     * grid items publish ProductSelect.
     */
    private val sheetView = ProductsBlock(containerView, object : ProductsBlock.ProductsBlockCallback {
        override fun onRetryClick() {
            publish(Action.Retry)
        }

        override fun onProductClick(model: VmojiProductModel) {
            publish(Action.ProductTap(model))
        }

        override fun onProductLongClick(model: VmojiProductModel) {
            publish(Action.ProductLongTap(model))
        }
    })

    private val adapter = ProductAdapter(object : Callback {
        override fun onRetryClick() {
            publish(Action.Retry)
        }

        override fun onProductClick(model: VmojiProductModel) {
            publish(Action.ProductSelect(model))
        }
    })

    init {
        actionView.setOnClick {
            publish(Action.ActionClick)
        }

        // Three columns is only the starting count; the layout-change listener below replaces it
        // once the list has a measured size.
        val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.run {
            this.layoutManager = layoutManager

            adapter = this@VmojiProductsView.adapter
            addItemDecoration(ItemSpacingDecoration(edgeSpacing, itemGap))

            // Recalculate the span count whenever the list changes its measured size.
            var width = measuredWidth
            // These start as the sizes before the first layout, so the first layout with a
            // different size already recalculates the span count.
            var height = measuredHeight
            doOnLayoutChange {
                val currentWidth = measuredWidth
                val currentHeight = measuredHeight

                if (width != currentWidth || height != currentHeight) {
                    width = currentWidth
                    height = currentHeight

                    val spanCount = calcSpanCount(currentWidth)
                    layoutManager.spanCount = spanCount

                    // RecyclerView rejects invalidating item decorations in the middle of a layout
                    // pass, so the call is skipped then.
                    if (!isComputingLayout) {
                        invalidateItemDecorations()
                    }
                }
            }
        }

        refreshLayout.setOnRefreshListener {
            publish(Action.Refresh)
        }
    }

    override fun render(state: ProductsViewState) {
        bindState(state.content) { content ->
            bindTo(content.products, adapter::setProducts)
            // A non-null selection opens the sheet for that model and updates the grid highlight;
            // null hides the sheet and removes the padding.
            bindTo(content.selected) {
                adapter.setSelectedProduct(it)
                if (it == null) {
                    sheetView.hide()
                    recyclerView.setPaddingBottom(0)
                } else {
                    sheetView.show(it)
                    // The padding is the container's height at this moment, so the last grid rows
                    // can be scrolled above the sheet.
                    recyclerView.setPaddingBottom(containerView.height)
                }
            }
            bindTo(content.refreshing, refreshLayout::setRefreshing)
        }
    }

    // Number of item columns that fit into the given width.
    private fun calcSpanCount(width: Int): Int {
        // For a width of 360dp: (360 - 16 + 4) / (112 + 4) = 348 / 116 = 3 columns; for 240dp: 228
        // / 116 = 1 column.
        return (width - edgeSpacing * 2 + itemGap) / (itemWidth + itemGap)
    }

    /**
     * Returns true, consuming the back press, only while the sheet is open.
     */
    fun handleBackPress(): Boolean {
        if (sheetView.isOpen()) {
            publish(Action.Retry)
            return true
        }
        return false
    }

    class ProductAdapter(
        callback: Callback
    ) : ItemsAdapter(), Clearable {

        private var selectedModel: VmojiProductModel? = null

        init {
            registerType(ProductItem::class.java) {
                ProductHolder(it, callback)
            }
        }

        /**
         * Items are matched by model equality: the match gets selected = true, any previously
         * selected item is copied with false, and the rest are kept as they are.
         */
        fun setSelectedProduct(model: VmojiProductModel?) {
            selectedModel = model
            setItems(
                items.map {
                    if (it is ProductItem) {
                        when {
                            it.model == model -> {
                                it.copy(selected = true)
                            }
                            it.selected -> {
                                it.copy(selected = false)
                            }
                            else -> it
                        }
                    } else {
                        return
                    }
                }
            )
        }

        fun setProducts(list: List<VmojiProductModel>) {
            // Each call replaces the whole list with new unselected items.
            setItems(list.map { ProductItem(it) })
        }

        override fun clear() {
            setItems(emptyList())
        }
    }

    interface Callback {
        fun onRetryClick()
        fun onProductClick(model: VmojiProductModel)
    }

    /**
     * Sizes are in pixels after dp conversion and feed both the spacing decoration and
     * calcSpanCount.
     */
    private companion object {
        val itemWidth = 112.dp
        val edgeSpacing = 8.dp
        val itemGap = 4.dp
    }
}
