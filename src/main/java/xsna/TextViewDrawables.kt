package xsna

import android.graphics.drawable.Drawable
import android.widget.TextView

/** The drawables beside a text. */
object TextViewDrawables {
    /** Puts [drawable] at the text's start in its own size (null takes it away); the other sides stay. */
    @JvmStatic
    fun setStartDrawable(view: TextView, drawable: Drawable?) {
        val current = view.compoundDrawablesRelative
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, current[1], current[2], current[3])
    }
}
