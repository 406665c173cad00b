/*
 * Paginated list view for the checkout screen; its custom content is the market_checkout_list
 * layout, laid out at full width and content height. A click on the orders button in that layout
 * goes to whatever listener is set at click time, so the listener may be set before or after
 * inflation. The other methods expose the base view's layout builder and its loading and empty
 * states.
 */
package com.vk.market.orders.checkout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.extensions.childView
import com.vk.extensions.inflateLayout
import com.vk.core.extensions.setOnClick
import com.vk.lists.RecyclerPaginatedView

class MarketCheckoutRecycler @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerPaginatedView(
    context,
    attrs,
    defStyle
) {

    private var ordersButtonClickListener: ((View) -> Unit)? = null

    override fun createCustomView(context: Context, attrs: AttributeSet?): View {
        val view = inflateLayout(R.layout.market_checkout_list, false)
        view.childView(R.id.market_checkout_orders_button_layout)
            .setOnClick { ordersButtonClickListener?.invoke(it) }
        return view
    }

    fun setOnOrdersButtonClickListener(clickListener: ((View) -> Unit)?) {
        ordersButtonClickListener = clickListener
    }

    fun setLayoutType(type: LayoutType): LayoutBuilder = buildLayout(type)

    fun hideLoading() {
        // Does nothing when loadingView is null.
        loadingView?.visibility = View.GONE
    }

    /** The empty state; [message] replaces its text when given. */
    fun showEmpty(message: CharSequence?) {
        showEmpty()
        // A null message keeps the default empty text, and the message is applied only when the
        // empty view is a TextView.
        if (message != null) (emptyView as? android.widget.TextView)?.text = message
    }

    override fun createCustomViewLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }
}
