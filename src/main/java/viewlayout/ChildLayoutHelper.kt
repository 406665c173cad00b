/*
 * Measures a child with its margins taken from the available space, then places it at a given
 * corner with its measured size.
 */
package viewlayout

import android.view.View
import android.view.ViewGroup

/** Measures and places the children of a hand-laid view group. */
object ChildLayoutHelper {
    fun layoutBy(child: View, left: Int, top: Int) {
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
    }

    fun measureWithMargins(child: View, widthSpec: Int, widthUsed: Int, heightSpec: Int, heightUsed: Int) {
        // The cast throws ClassCastException when the child's params lack margins, so children
        // need MarginLayoutParams.
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        child.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, widthUsed + lp.leftMargin + lp.rightMargin, lp.width),
            ViewGroup.getChildMeasureSpec(heightSpec, heightUsed + lp.topMargin + lp.bottomMargin, lp.height)
        )
    }
}
