package shared

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Text colours of a text view given by resource. */
object TextViewColors {
    /** Sets the text's colour (or colour state list) from the resource [colorRes]. */
    @JvmStatic
    fun setTextColorRes(view: TextView, @ColorRes colorRes: Int) {
        val colors = ContextCompat.getColorStateList(view.context, colorRes) ?: return
        view.setTextColor(colors)
    }
}
