package postviews

import androidx.recyclerview.widget.RecyclerView

/** Counts how often each adapter position has been fully on screen (the posts' viewability). */
class ViewabilityTracker(private val recyclerView: RecyclerView) {
    private val shown = HashSet<Int>()
    val viewCounts = HashMap<Int, Int>()

    /** Called as the list scrolls: a position that came fully on screen counts once more. */
    fun update() {
        val now = HashSet<Int>()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (child.top >= 0 && child.bottom <= recyclerView.height) {
                val position = recyclerView.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) now.add(position)
            }
        }
        (now - shown).forEach { viewCounts[it] = (viewCounts[it] ?: 0) + 1 }
        shown.clear()
        shown.addAll(now)
    }
}
