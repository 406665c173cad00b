/*
 * ImageView that recolours its bitmap with a horizontal two-colour gradient. Each constructor
 * reads the start and end colours from attributes and schedules applyGradient. applyGradient
 * copies the current bitmap into a new ARGB bitmap and paints the gradient over it with SRC_IN, so
 * transparent pixels stay transparent. It then replaces the shown image with the result.
 */
package com.vk.stories.clickable.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnNextLayout
import com.vk.im.R

class StoryGradientImageView : ImageView {
    private var startColor = Color.BLACK
    private var endColor = Color.BLACK

    constructor(context: Context?) : super(context) {
        readAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs)
    }

    /**
     * The start and end colours both default to black. The gradient is applied once, after the
     * next layout.
     */
    fun readAttributes(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.StoryGradientImageView)
        try {
            // The attributes hold colour resource ids, which ContextCompat resolves to colour
            // values. recycle in finally runs even if resolving throws.
            startColor = ContextCompat.getColor(context, a.getResourceId(R.styleable.StoryGradientImageView_startColor, R.color.black))
            endColor = ContextCompat.getColor(context, a.getResourceId(R.styleable.StoryGradientImageView_endColor, R.color.black))
        } finally {
            a.recycle()
        }

        doOnNextLayout { applyGradient() }
    }

    private fun applyGradient() {
        // The image must be a BitmapDrawable at this point, or the cast throws.
        val drawable = drawable as BitmapDrawable
        val bitmap = drawable.bitmap
        val resultBitmap = createGradientBitmap(bitmap)
        // Sets the tinted bitmap as the new image, so the gradient is baked in and the source
        // bitmap is no longer shown.
        setImageBitmap(resultBitmap)
    }

    private fun createGradientBitmap(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height

        // Same size as the source; the source bitmap itself is not modified.
        val gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(gradientBitmap)
        canvas.drawBitmap(source, 0f, 0f, null)

        // SRC_IN paints the gradient only over the pixels of the source bitmap
        val paint = Paint()
        // The gradient varies only along x, from 0 to width. With a width of 200, pixels at x =
        // 100 get the midpoint colour in every row.
        paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        return gradientBitmap
    }
}
