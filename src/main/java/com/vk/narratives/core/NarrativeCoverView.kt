/*
 * Loads a cover sized to the view's width and, when a border type other than NONE is set, strokes
 * a circle over the picture. The borderType setter puts the type's colour in the paint, and the
 * stroke width is chosen on each draw.
 */
package com.vk.narratives.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.vk.dto.narratives.Narrative
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import common.dpToPx

/**
 * A narrative's cover: the picture of its first story with photo inside a ring of [borderType]. With
 * [allowReduceBorderSize] the ring thins on small covers.
 */
class NarrativeCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VKImageView(context, attrs, defStyleAttr) {

    enum class BorderType(val color: Int) { NONE(Color.TRANSPARENT), BLUE(0xFF2688EB.toInt()), GRAY(0xFFC4C8CC.toInt()) }

    var borderType = BorderType.NONE
        set(value) {
            field = value
            paint.color = value.color
            invalidate()
        }

    var allowReduceBorderSize = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    var narrative: Narrative? = null
        private set

    fun showNarrative(narrative: Narrative) {
        this.narrative = narrative
        // Before layout the width is 0, so the cover is requested at 64 dp instead.
        load(Narrative.coverUrl(narrative, if (width > 0) width else dpToPx(COVER_WIDTH_DP)))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderType == BorderType.NONE) return
        val size = minOf(width, height)
        // Example: with reduction allowed, a cover 48 dp on its smaller side gets a 1 dp ring and
        // a 64 dp cover gets 2 dp.
        paint.strokeWidth = dpToPx(if (allowReduceBorderSize && size < dpToPx(COVER_WIDTH_DP)) 1 else 2).toFloat()
        // The radius is inset by half the stroke so the whole ring stays inside the view's smaller
        // side.
        canvas.drawCircle(width / 2f, height / 2f, size / 2f - paint.strokeWidth / 2f, paint)
    }

    private companion object {
        const val COVER_WIDTH_DP = 64
    }
}
