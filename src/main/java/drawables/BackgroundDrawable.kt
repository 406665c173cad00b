/*
 * Fills its bounds with one colour as a rounded rectangle, for use as a view background.
 */
package drawables

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue

/** A plain background of [color] whose corners are rounded by [cornerRadiusDp] (in dp). */
class BackgroundDrawable(resources: Resources, color: Int, cornerRadiusDp: Float, antiAlias: Boolean) : Drawable() {
    private val paint = Paint().apply {
        this.color = color
        isAntiAlias = antiAlias
    }
    /**
     * The radius is converted from dp to pixels once, with the display metrics of the resources
     * given; for example, 8 dp at density 2 draws 16 px corners.
     */
    private val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadiusDp, resources.displayMetrics)
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // The rect is reused and set from the current bounds on each draw, so bounds changes are
        // followed without allocating.
        rect.set(bounds)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
