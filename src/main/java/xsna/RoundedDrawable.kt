/*
 * Wraps another drawable and clips its drawing to a rounded rectangle that matches its bounds. The
 * clip path is rebuilt on each bounds change, and alpha and colour filter go straight to the inner
 * drawable.
 */
package xsna

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** Draws [drawable] clipped to a rectangle with corners of [radius] pixels. */
class RoundedDrawable(private val drawable: Drawable, private val radius: Float) : Drawable() {
    private val clip = Path()

    override fun onBoundsChange(bounds: Rect) {
        drawable.bounds = bounds
        clip.reset()
        // For example, bounds of 100×60 with a radius of 12 give a rectangle with 12-pixel corner
        // arcs.
        clip.addRoundRect(RectF(bounds), radius, radius, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Saving before clipping and restoring to that count keeps the clip from affecting what
        // the canvas draws afterwards.
        val save = canvas.save()
        canvas.clipPath(clip)
        drawable.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    /**
     * Always translucent, because the rounded corners leave transparent pixels.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
