/*
 * Paginated list whose empty state is the empty-cart layout, with a button that calls
 * goToCatalogListener.
 */
package com.vk.market.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.extensions.setOnClick
import com.vk.extensions.inflate
import com.vk.lists.RecyclerPaginatedView
import com.vk.im.R
import xsna.findChildView

class MarketCartRecycler @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerPaginatedView(context, attrs, defStyleAttr) {

    /**
     * Read at click time, so it can be set after the empty view exists; while null, a click does
     * nothing.
     */
    var goToCatalogListener: (() -> Unit)? = null

    override fun createEmptyView(context: Context, attrs: AttributeSet?): View {
        val root = this.inflate(R.layout.market_cart_empty, false)
        root.findChildView(R.id.go_to_catalog)
            .setOnClick {
                goToCatalogListener?.invoke()
            }
        return root
    }

    /**
     * The empty view fills the width and takes only the height of its content.
     */
    override fun getEmptyViewLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
