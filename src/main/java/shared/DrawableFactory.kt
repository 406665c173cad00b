/*
 * Builds rounded-rectangle backgrounds that ripple when pressed.
 */
package shared

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

object DrawableFactory {

    /**
     * A rounded rectangle of the given colour that ripples in rippleColor when pressed.
     */
    @JvmStatic
    fun roundedRipple(color: Int, cornerRad: Int, context: Context, rippleColor: Int): Drawable {
        fun shape(fill: Int) = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRad.toFloat()
            setColor(fill)
        }
        // The white second shape is the ripple mask: only its opaque area shows the ripple, so the
        // ripple keeps the same rounded corners as the coloured content.
        return RippleDrawable(ColorStateList.valueOf(rippleColor), shape(color), shape(android.graphics.Color.WHITE))
    }
}
