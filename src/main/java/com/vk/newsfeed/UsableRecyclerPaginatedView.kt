/*
 * A paginated list view whose content is a swipe-refresh layout wrapping the list, with the
 * refresh indicator tinted in the theme's accent color.
 */
package com.vk.newsfeed

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView

import me.brasavel.appkit.views.UsableRecyclerView

open class UsableRecyclerPaginatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerPaginatedView(context, attrs, defStyleAttr) {

    /**
     * Returns the refresh layout rather than the list. As side effects, it assigns the inherited
     * recyclerView and refreshLayoutController fields.
     */
    override fun createContentView(context: Context?, attrs: AttributeSet?) : View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_usable_recycler_paginated, this, false)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        recyclerView = view.findViewById(R.id.list)

        // The accent color falls back to 0 if the attribute is missing. The typed array must be
        // recycled after use, and a null context leaves the default colors unchanged.
        val ta = context?.obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorAccent))
        if (ta != null) {
            refresh.setColorSchemeColors(ta.getColor(0, 0))
            ta.recycle()
        }

        (recyclerView as? UsableRecyclerView)?.setDrawSelectorOnTop(true)

        refreshLayoutController = RecyclerPaginatedView.SwipeRefreshLayoutController(refresh)
        // refreshCallback is read on each refresh, so a callback set later still runs, and a null
        // callback makes the pull do nothing.
        refreshLayoutController.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            refreshCallback?.invoke()
        })
        return refresh
    }
}
