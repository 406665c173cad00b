package viewext

import android.graphics.Rect
import android.view.View

object ViewUtils {
    /** The view's bounds in screen coordinates. */
    @JvmStatic
    fun getBoundsOnScreen(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    /** Calls [onBounds] with the view's size each time its layout changes size, and once laid out. */
    @JvmStatic
    fun observeBounds(view: View, onBounds: (View, Int, Int) -> Unit) {
        view.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                onBounds(v, right - left, bottom - top)
            }
        }
        if (view.width > 0) onBounds(view, view.width, view.height)
    }
}
