package com.vk.market.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.extensions.findChildView
import com.vk.extensions.inflate
import com.vk.extensions.setOnClick
import com.vk.lists.RecyclerPaginatedView
import xsna.MarketIds
import xsna.MarketLayouts

class MarketCartRecycler @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerPaginatedView(context, attrs, defStyleAttr) {

    /**
     * Invoked by the empty view's go-to-catalog button. While it is null, the tap does nothing.
     */
    var goToCatalogListener: (() -> Unit)? = null

    override fun createEmptyView(context: Context, attrs: AttributeSet?): View {
        val root = this.inflate(MarketLayouts.cartEmpty, false)
        root.findChildView(MarketIds.goToCatalog)
            .setOnClick {
                goToCatalogListener?.invoke()
            }
        return root
    }

    /**
     * The empty view fills the width and wraps its height.
     */
    override fun getEmptyViewLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
