/*
 * Draws a content bitmap into an offscreen bitmap, optionally clipped to a rectangle with rounded
 * top corners, then cuts a repeated mask shape out along the bottom edge and copies the result
 * onto the view's canvas. The corner radius and mask resource id are read from styled attributes
 * once, at construction. onDraw needs contentBitmap, maskBitmap, tmpCanvas and tmpBitmap to be set
 * before the first draw, and tmpCanvas must draw into tmpBitmap for the final copy to show
 * anything.
 */
package com.vk.promo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.syvitix.android.R

class PromoImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val maskResourceId: Int
    private val roundRectPaint: Paint?
    private val dstOutPaint: Paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private var cornerRadius = 0

    private var contentBitmap: Bitmap? = null
    private lateinit var maskBitmap: Bitmap
    private lateinit var tmpCanvas: Canvas
    private lateinit var tmpBitmap: Bitmap
    private var tileX: Int = 0
    private val rect = RectF()

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MusicPromoView, defStyle, 0)
        try {
            cornerRadius = typedArray.getDimensionPixelSize(1, 0)
            maskResourceId = typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        // With no positive radius the paint stays null and the content is drawn without clipping.
        roundRectPaint = if (cornerRadius > 0) Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        else null
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // Only the width is checked; a wrap_content height still passes.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            throw IllegalArgumentException("wrap_content is not supported for width")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        tmpCanvas.drawColor(Color.TRANSPARENT)
        with(roundRectPaint) {
            if (this != null) {
                xfermode = null
                // The rect extends cornerRadius below the view so its bottom corners fall outside
                // and only the top corners show rounded; for example, height 200 and radius 16
                // give a rect bottom of 216.
                rect.set(0f, 0f, width.toFloat(), (height + cornerRadius).toFloat())
                tmpCanvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), roundRectPaint)
                // SRC_IN on the next draw keeps content only where the rounded rect is already
                // opaque.
                xfermode = srcInXfermode
            }
        }
        tmpCanvas.drawBitmap(contentBitmap, 0f, 0f, roundRectPaint)
        // Tile the mask along the bottom edge, cutting it out of the content
        tileX = 0
        // Tiles start at x 0 and step by the mask width until the view width is covered; for
        // example, width 100 and mask width 30 give x 0, 30, 60 and 90, with the last tile
        // overhanging. A mask width of zero would never advance the loop.
        while (tileX < width) {
            // The y offset puts the tile's bottom row one pixel below the view's last row; for
            // example, height 200 and mask height 20 give y 181.
            tmpCanvas.drawBitmap(maskBitmap, tileX.toFloat(), (height - maskBitmap.height + 1).toFloat(), dstOutPaint)
            tileX += maskBitmap.width
        }
        canvas.drawBitmap(tmpBitmap, 0f, 0f, null)
    }
}
