package com.vk.attachpicker.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The gallery's grid: a recycler inside a pull-to-refresh layout, whose span count follows the
 * column width and whose cells are parted by a divider.
 */
class GalleryRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context)
    private val swipeRefresh = SwipeRefreshLayout(context)
    private var dividerSize = 0
    private var columnWidth = 0

    init {
        swipeRefresh.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(swipeRefresh, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val half = dividerSize / 2
                outRect.set(half, half, half, half)
            }
        })
    }

    fun getRecyclerView(): RecyclerView = recyclerView

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun setSwipeRefreshEnabled(enabled: Boolean) {
        swipeRefresh.isEnabled = enabled
    }

    fun setDividerSize(size: Int) {
        dividerSize = size
        recyclerView.invalidateItemDecorations()
    }

    fun setColumnWidthResId(resId: Int) {
        columnWidth = resources.getDimensionPixelSize(resId)
        requestLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (columnWidth > 0 && w > 0) {
            layoutManager.spanCount = maxOf(1, w / columnWidth)
        }
    }
}
