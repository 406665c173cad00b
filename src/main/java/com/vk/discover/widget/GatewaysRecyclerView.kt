/*
 * RecyclerView that paints a shadow drawable behind each attached item and, when every adapter
 * item is attached at once, spreads the leftover width into equal gaps. Both steps read child
 * positions after the default layout, so drawing uses the shifted positions.
 */
package com.vk.discover.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet

import com.vk.im.R

class GatewaysRecyclerView : RecyclerView {

    /**
     * Loaded once per instance; the !! throws if the resource lookup yields null.
     */
    private val shadow: Drawable = context.resources.getDrawable(R.drawable.gateaways_shadow_112)!!

    /** Draw shadow under items */
    var drawShadow = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        with(adapter ?: return) {
            // Если it has all views visible
            if (childCount == this.itemCount) {
                val childs = (0..childCount - 1).map { getChildAt(it) }
                val width = childs.fold(0) { width, view -> width + view.width }
                val available = this@GatewaysRecyclerView.width - paddingRight - paddingLeft - width
                if (available > 0) {
                    // Free width is split into childCount + 1 equal gaps and child i moves right
                    // by (i + 1) gaps: three 200 px children in 1000 px leave 400, giving shifts
                    // of 100, 200 and 300, with any integer remainder left at the end.
                    val itemWidth = available / (childCount + 1)
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        child.layout(
                                child.left + (i + 1) * itemWidth,
                                child.top,
                                child.right + (i + 1) * itemWidth,
                                child.bottom)
                    }
                }
            }
        }
    }

    override fun onDraw(c: Canvas) {
        if (drawShadow) {
            for (i in 0..childCount - 1) {
                val child = getChildAt(i);
                // Centers the shadow on the child: a 336 px shadow over a 300 px child gives dif
                // 18, while a child wider than the shadow gives a negative dif and a shadow
                // narrower than the child.
                val dif = (shadow.intrinsicWidth - child.width) / 2
                shadow.setBounds(child.left - dif, child.top,
                        child.right + dif, child.bottom)
                shadow.draw(c)
            }
        }
        // Shadows are painted before super.onDraw, so the list's own drawing goes over them.
        super.onDraw(c)
    }
}
