/*
 * Returns the adapter position of the child with the most pixels inside the list, ties going to
 * the earlier child; NO_POSITION if none shows any.
 */
package xsna

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/** The position whose view shows the most of its height inside the list. */
class DefaultFocusStrategy : FocusStrategy {
    private val rect = Rect()

    override fun choose(recycler: RecyclerView): Int {
        var best = RecyclerView.NO_POSITION
        var bestVisible = 0
        for (i in 0 until recycler.childCount) {
            val child = recycler.getChildAt(i)
            // Each child is clipped to the list, so one spanning -50 to 150 in a 100px list counts
            // 100.
            val top = maxOf(child.top, 0)
            val bottom = minOf(child.bottom, recycler.height)
            val visible = bottom - top
            if (visible > bestVisible) {
                bestVisible = visible
                best = recycler.getChildAdapterPosition(child)
            }
        }
        return best
    }
}
