package shared

import androidx.recyclerview.widget.RecyclerView

/** Keeps a list's decorations in step with its adapter: they are laid out again on each change of its items. */
object AdapterAttacher {
    fun attach(adapter: RecyclerView.Adapter<*>, recycler: RecyclerView) {
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                recycler.invalidateItemDecorations()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                recycler.invalidateItemDecorations()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                recycler.invalidateItemDecorations()
            }
        })
    }
}
