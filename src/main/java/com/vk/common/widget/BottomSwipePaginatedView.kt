/*
 * A paginated list whose content is a swipe-to-refresh layout wrapping a RecyclerView, both taken
 * from an inflated layout. createContentView fills the two views, tints the refresh spinner with
 * the theme accent color, and puts a controller in refreshLayoutController that forwards
 * refreshing state, the listener and enabling to the layout. The controller holds the layout
 * weakly, so its calls do nothing once the layout is gone. isRefreshing and setReversed read the
 * lateinit field, so they work only after createContentView has run.
 */
package com.vk.common.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import com.vk.im.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView
import com.syvitix.android.ui.refreshlayout.SwipeRefreshLayout
import java.lang.ref.WeakReference

class BottomSwipePaginatedView : RecyclerPaginatedView {

    /**
     * Set only in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun createContentView(context: Context?, attrs: AttributeSet?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.view_recycler_paginated_swipe_bottom, this, false)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        recyclerView = view.findViewById(R.id.list)

        // An empty TypedValue has data 0, so colorAccent is read from the current theme.
        val accent = TypedValue()
        context?.obtainStyledAttributes(accent.data, intArrayOf(R.attr.colorAccent))?.let {
            // If the theme has no colorAccent, getColor falls back to 0 and that value is used as
            // the scheme color.
            swipeRefreshLayout.setColorSchemeColors(it.getColor(0, 0))
            it.recycle()
        }

        refreshLayoutController = SwipeRefreshController(swipeRefreshLayout)
        // Each refresh gesture calls refreshCallback at that moment, so a callback assigned later
        // still gets events, and a null callback makes the swipe do nothing.
        refreshLayoutController.setOnRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener { refreshCallback?.invoke() })

        return swipeRefreshLayout
    }

    fun isRefreshing() = swipeRefreshLayout.isRefreshing

    fun setReversed(reverse: Boolean) = swipeRefreshLayout.setReversed(reverse)

    private class SwipeRefreshController(swipeRefreshLayout: SwipeRefreshLayout) : AbstractPaginatedView.RefreshLayoutController() {
        private val layoutRef = WeakReference(swipeRefreshLayout)
        override fun setRefreshing(isRefreshing: Boolean) {
            // When the weak reference is cleared, get() is null and the call is skipped.
            layoutRef.get()?.isRefreshing = isRefreshing
        }

        override fun setOnRefreshListener(listener: android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) {
            layoutRef.get()?.setOnRefreshListener(listener)
        }

        override fun setEnabled(isEnable: Boolean) {
            layoutRef.get()?.isEnabled = isEnable
        }
    }
}
