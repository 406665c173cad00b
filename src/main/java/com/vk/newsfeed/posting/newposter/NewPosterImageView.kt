/*
 * Draws the loaded image, then lays a cached mask bitmap over it. The mask fills the area outside
 * a rounded rectangle with a solid color and outlines that rectangle with a thin theme-colored
 * border. onMeasure rebuilds the mask only when the measured size differs from the last one, and
 * onDraw paints it after the image. The corner radius and the fill color are read only while the
 * mask is built. Changing radius or the drawable therefore shows no effect until the view is
 * measured at a new size.
 */
package com.vk.newsfeed.posting.newposter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.imageloader.view.VKImageView

class NewPosterImageView : VKImageView {
    /**
     * Stays null until the first measure, so until then onDraw paints only the image.
     */
    private var maskBitmap: Bitmap? = null
    private var lastWidth = 0
    private var lastHeight = 0
    var radius = 0f

    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds: RectF = RectF()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // CLEAR sets covered pixels to fully transparent, which opens the rounded window through
        // which the image shows.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        borderPaint.color = ThemeUtils.resolveColor(R.attr.image_border)
        // Screen.dp(1) is converted once for the whole class, in the companion object.
        borderPaint.strokeWidth = NewPosterImageView.borderWidth.toFloat()
        borderPaint.style = Paint.Style.STROKE
    }

    /**
     * The spec sizes are used as-is whatever the mode, so the view always takes exactly the size
     * offered by its parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(w, h)
        if (h != lastHeight || w != lastWidth) {
            buildMask(w, h)
        }
        lastWidth = w
        lastHeight = h
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            maskBitmap?.run {
                canvas.drawBitmap(this, 0f, 0f, bitmapPaint)
            }
        }
    }

    // Paints the view color over everything except a rounded rect, then strokes its border
    private fun buildMask(width: Int, height: Int) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // The config keeps an alpha channel, which the cleared window needs in order to stay
        // transparent.
        val maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        this.maskBitmap = maskBitmap

        val maskCanvas = Canvas(maskBitmap)
        // A ColorDrawable image gives the fill color, then a ColorDrawable background, and white
        // is used when neither exists.
        val color = when (val drawable = drawable) {
            is ColorDrawable -> drawable.color
            else -> {
                (background as? ColorDrawable)?.color ?: Color.WHITE
            }
        }
        maskCanvas.drawColor(color)
        maskCanvas.drawRoundRect(bounds, radius, radius, clearPaint)
        // A stroke is centered on its path, so insetting by half the width keeps the whole line
        // inside the bitmap; with a 3 px border the rect runs from 1.5 to width minus 1.5.
        maskCanvas.drawRoundRect(
            borderWidth / 2f,
            borderWidth / 2f,
            bounds.right - borderWidth / 2f,
            bounds.bottom - borderWidth / 2f,
            radius, radius, borderPaint
        )
    }

    companion object {
        private val borderWidth = Screen.dp(1)
    }
}
