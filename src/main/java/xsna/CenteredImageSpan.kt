package xsna

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image in a text, centred on the line's height and moved down by [setVerticalOffset] pixels
 * (up when negative); the image takes its own size.
 */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }) {
    private var verticalOffset = 0f

    fun setVerticalOffset(offset: Float) {
        verticalOffset = offset
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val image = drawable
        canvas.save()
        canvas.translate(x, top + (bottom - top - image.bounds.height()) / 2f + verticalOffset)
        image.draw(canvas)
        canvas.restore()
    }
}
