/*
 * Draws a fixed-colour rounded rectangle that fills its bounds, standing in for a picture.
 */
package drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The grey rounded square shown where a picture is still loading or can't be had.
 */
class PlaceholderDrawable(context: Context) : Drawable() {
    /**
     * The corner radius is 4 dp turned into pixels by the screen density; for example, density 3
     * gives 12 px.
     */
    private val radius = 4f * context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFC4C8CC.toInt() }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    /**
     * Changes to alpha and colour filter invalidate the drawable, so the next frame shows them.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
