package impressions

import androidx.recyclerview.widget.RecyclerView

/**
 * Counts the list's impressions: an adapter position counts once it has been attached to the list
 * [threshold] layouts in a row, and only once per adapter.
 */
class ImpressionHelper(private val threshold: Int) {
    private var adapter: RecyclerView.Adapter<*>? = null
    private val seen = HashMap<Int, Int>()
    val impressions = LinkedHashSet<Int>()

    private val layoutListener = android.view.View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        val recyclerView = v as RecyclerView
        for (i in 0 until recyclerView.childCount) {
            val position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i))
            if (position == RecyclerView.NO_POSITION || position in impressions) continue
            val count = (seen[position] ?: 0) + 1
            seen[position] = count
            if (count >= threshold) impressions.add(position)
        }
    }

    fun attachAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
        seen.clear()
        impressions.clear()
    }

    fun attach(recyclerView: RecyclerView) = recyclerView.addOnLayoutChangeListener(layoutListener)

    fun detach(recyclerView: RecyclerView) = recyclerView.removeOnLayoutChangeListener(layoutListener)
}
