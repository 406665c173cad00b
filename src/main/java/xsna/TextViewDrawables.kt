package xsna

import android.graphics.drawable.Drawable
import android.widget.TextView

/** The drawables beside a text view's text. */
object TextViewDrawables {
    /** Puts [drawable] at the start of the text (none for null), keeping the other sides' ones. */
    @JvmStatic
    fun setStartDrawable(view: TextView, drawable: Drawable?) {
        val current = view.compoundDrawablesRelative
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, current[1], current[2], current[3])
    }
}
