package xsna

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt

object BackgroundDrawables {
    /**
     * A plain fill of the given color, e.g. 0 for a transparent one that a rounded outline clips.
     */
    @JvmStatic
    fun create(@ColorInt color: Int): Drawable = GradientDrawable().apply { setColor(color) }
}
