package horizontal

import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import items.ListItem
import me.brasavel.appkit.views.UsableRecyclerView

/**
 * A row that scrolls sideways: a horizontal list showing [adapter]'s items. [setupRecycler] fits
 * the list when it is built; a full-width row takes the whole width of its parent.
 */
class HorizontalListItem(id: Int, val adapter: RecyclerView.Adapter<*>) : ListItem() {
    private var setup: ((UsableRecyclerView) -> Unit)? = null
    private var fullWidth = false

    init {
        key = id
    }

    fun setupRecycler(setup: (UsableRecyclerView) -> Unit) {
        this.setup = setup
    }

    fun setFullWidth(fullWidth: Boolean) {
        this.fullWidth = fullWidth
    }

    override fun createView(parent: ViewGroup): View {
        val recycler = UsableRecyclerView(parent.context)
        recycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        recycler.layoutParams = RecyclerView.LayoutParams(
            if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setup?.invoke(recycler)
        return recycler
    }

    override fun bindView(view: View) {
        val recycler = view as RecyclerView
        if (recycler.adapter !== adapter) {
            recycler.adapter = adapter
        }
    }
}
