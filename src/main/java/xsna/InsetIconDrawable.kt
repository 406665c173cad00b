/*
 * A drawable that draws an optional icon as a square centred in its bounds, no larger than the
 * chosen icon size, and passes alpha and colour filter on to the icon.
 */
package xsna

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.vk.core.util.Screen

/** Draws [icon] at [size], centred in its bounds; draws nothing without an icon. */
class InsetIconDrawable(private val icon: Drawable?, private val size: IconSize.Size) : Drawable() {

    override fun onBoundsChange(bounds: Rect) {
        // E.g. if Screen.dp(36) for MEDIUM gives 72, bounds of 100 by 50 make the side 50, so the
        // icon spans 25 px either side of the centre.
        val side = minOf(Screen.dp(size.dp), bounds.width(), bounds.height())
        val left = bounds.centerX() - side / 2
        val top = bounds.centerY() - side / 2
        icon?.setBounds(left, top, left + side, top + side)
    }

    override fun draw(canvas: Canvas) {
        icon?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        icon?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
