package xf0

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup

/** How far the view is moved down from where its row places it: its top margin. */
val View.topOffset: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

/** How far the view is moved up from where its row places it: its bottom margin. */
val View.bottomOffset: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

object PaintUtils {
    /** Sets the text size in pixels; a size that is no number or not above 0 is ignored. */
    @JvmStatic
    fun setTextSize(paint: Paint, px: Float) {
        if (px > 0f) paint.textSize = px
    }
}
