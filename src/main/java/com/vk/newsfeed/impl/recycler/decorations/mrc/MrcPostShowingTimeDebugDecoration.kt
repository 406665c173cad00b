/*
 * Draws, over the feed, the accumulated showing time of each news entry whose mrcShowingInfo is
 * tracking. On every frame it collects the on-screen vertical extent of each qualifying child and
 * merges children that share the same newsEntry. It then centers one label in each merged extent
 * and skips labels that would not fit vertically.
 */
package com.vk.newsfeed.impl.recycler.decorations.mrc

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.vk.newsfeed.common.recycler.holders.NewsEntryHolder
import kotlin.math.max
import kotlin.math.min
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class MrcPostShowingTimeDebugDecoration : RecyclerView.ItemDecoration() {

    private val visibleRect = Rect()
    private val paint = Paint().apply {
        color = Color.WHITE
        // 34 sp is converted with the system display metrics rather than those of the view's
        // context.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 34f, Resources.getSystem().displayMetrics)
        textAlign = Paint.Align.LEFT
    }
    private val viewRect = Rect()
    private val textBounds = Rect()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        parent.children
            .map(parent::getChildViewHolder)
            .filterIsInstance<NewsEntryHolder<*>>()
            .filter { it.mrcShowingInfo?.isTracking == true }
            .mapNotNull { holder ->
                visibleRect.apply {
                    left = 0
                    top = 0
                    right = holder.itemView.width
                    bottom = holder.itemView.height
                }
                // A child with no visible part makes the call return false and is dropped.
                if (parent.getChildVisibleRect(holder.itemView, visibleRect, null)) {
                    return@mapNotNull DrawData(
                        holder = holder,
                        top = visibleRect.top,
                        bottom = visibleRect.bottom,
                    )
                }
                return@mapNotNull null
            }
            .groupBy { it.holder.newsEntry }
            .forEach { (_, dataSet) ->
                // вертикальные границы видимых частей поста
                parent.getGlobalVisibleRect(viewRect)
                val minTop = dataSet.minOf { it.top }
                // With viewRect.top 200, minTop 500, maxBottom 1400 and viewRect.bottom 1800, top
                // = max(200, 300) = 300 and bottom = min(1200, 1800) = 1200, so the label is
                // centered at 750.
                val top = max(viewRect.top, minTop - viewRect.top)
                val maxBottom = dataSet.maxOf { it.bottom }
                val bottom = min(maxBottom - viewRect.top, viewRect.bottom)
                // The first holder of the group supplies the showing time for the whole entry.
                val entry = dataSet.first().holder.mrcShowingInfo
                if (entry != null) {
                    drawLabel(c, formatDuration(entry.showingTimeMs), top, bottom)
                }
            }
    }

    /**
     * The horizontal center comes from visibleRect, which still holds the last rect computed in
     * the mapping step, because groupBy drains the whole sequence before any label is drawn.
     */
    private fun drawLabel(c: Canvas, text: String, top: Int, bottom: Int) {
        paint.getTextBounds(text, 0, text.length, textBounds)
        val textPadding = textBounds.height() * 1.5f
        // The span must exceed one and a half text heights, so text 40 px tall needs more than 60
        // px.
        if (textPadding >= bottom - top) return
        // The baseline is the span's midpoint minus half of (descent + ascent); since ascent is
        // negative, this centers the glyphs vertically.
        c.drawText(
            text,
            visibleRect.exactCenterX() - textBounds.width() / 2f,
            top + (bottom - top) / 2f - (paint.descent() + paint.ascent()) / 2,
            paint
        )
    }

    private fun formatDuration(millis: Long): String {
        // Uses Kotlin's Duration formatting, so 1500 ms becomes "1.5s".
        return millis.toDuration(DurationUnit.MILLISECONDS).toString()
    }

    private data class DrawData(
        val holder: NewsEntryHolder<*>,
        val top: Int,
        val bottom: Int
    )
}
