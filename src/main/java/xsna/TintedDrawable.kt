package xsna

import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** A drawable drawn in one colour: a copy of [drawable] tinted with [color]. */
class TintedDrawable(drawable: Drawable, color: Int) : DrawableWrapper(drawable.mutate()) {
    init {
        setTint(color)
    }
}
