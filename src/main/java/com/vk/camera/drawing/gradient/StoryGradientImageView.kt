/*
 * Replaces the view's bitmap drawable with a copy in which every visible pixel is recoloured by a
 * left-to-right linear gradient. The constructor reads the two colours from XML attributes and
 * schedules one redraw for the first layout. That redraw takes the current BitmapDrawable's
 * bitmap, paints the gradient over it and sets the result as the image. A drawable must be set
 * before that layout, and it must be a BitmapDrawable.
 */
package com.vk.camera.drawing.gradient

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
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.syvitix.android.R

class StoryGradientImageView : AppCompatImageView {

    @ColorInt
    private var startColor: Int = Color.BLACK

    @ColorInt
    private var endColor: Int = Color.BLACK

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // The attributes are read as resource ids and resolved to colours, so both fall back to
        // defaultGradientColor when unset; the finally block returns the TypedArray even if
        // resolving fails.
        val a = context.obtainStyledAttributes(attrs, R.styleable.StoryGradientImageView)
        try {
            startColor = ContextCompat.getColor(
                context,
                a.getResourceId(R.styleable.StoryGradientImageView_startColor, R.color.defaultGradientColor),
            )
            endColor = ContextCompat.getColor(
                context,
                a.getResourceId(R.styleable.StoryGradientImageView_endColor, R.color.defaultGradientColor),
            )
        } finally {
            a.recycle()
        }

        // The redraw runs once, immediately if the view is already laid out, otherwise after its
        // next layout.
        doOnLayout { redraw() }
    }

    private fun redraw() {
        // The double bang and the cast throw if no drawable is set or it is not bitmap-backed.
        val drawable = this.drawable!! as BitmapDrawable
        val gradientBitmap = createGradientBitmap(drawable.bitmap)
        setImageBitmap(gradientBitmap)
    }

    private fun createGradientBitmap(bm: Bitmap): Bitmap {
        val width = bm.width
        val height = bm.height

        // The output matches the source bitmap's pixel size, not the view's size.
        val gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(gradientBitmap)
        canvas.drawBitmap(bm, 0f, 0f, null)

        val paint = Paint().apply {
            // The gradient runs along y = 0 from x = 0 to x = width, so colour changes only
            // horizontally; at width 100, x = 50 gets the midpoint mix.
            shader = LinearGradient(
                0f, 0f, width.toFloat(), 0f,
                startColor, endColor,
                Shader.TileMode.CLAMP,
            )
            // SRC_IN keeps the alpha of the drawn bitmap and takes colour from the gradient, so
            // transparent pixels stay transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        return gradientBitmap
    }
}
