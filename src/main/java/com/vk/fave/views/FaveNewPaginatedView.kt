/*
 * Paginated recycler view for new faves whose empty view is a FaveEmptyView, centered, full width
 * and as tall as its content.
 */
package com.vk.fave.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.newsfeed.UsableRecyclerPaginatedView

class FaveNewPaginatedView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0
) : UsableRecyclerPaginatedView(context, attributeSet, i) {

    override fun createEmptyView(context: Context, attributeSet: AttributeSet?): View {
        val faveEmptyView = FaveEmptyView(context, attributeSet)
        // -1 is MATCH_PARENT, -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
        faveEmptyView.layoutParams = FrameLayout.LayoutParams(-1, -2, 17)
        return faveEmptyView
    }
}
