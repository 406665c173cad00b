package shared

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.widget.TextViewCompat

/** The compound drawables of a text view. */
object TextViewUtils {
    /** Every compound drawable of the view takes [tint]. */
    @JvmStatic
    fun setDrawableTint(view: TextView, tint: ColorStateList?) {
        TextViewCompat.setCompoundDrawableTintList(view, tint)
    }

    /** The drawables at the start, top, end and bottom, at their own sizes. */
    @JvmStatic
    fun setDrawables(view: TextView, start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }
}
