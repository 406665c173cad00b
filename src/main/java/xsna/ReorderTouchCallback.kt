package xsna

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags a clip's fragments sideways to reorder them in [adapter]; the fragments of
 * [editorContext] follow in the subclass.
 */
open class ReorderTouchCallback(
    private val adapter: ReorderableAdapter<ClipFragmentItem>?,
    protected val editorContext: ClipsEditorContext?
) : ItemTouchHelper.Callback() {

    /** Whether the item at [from] may go to [to]. */
    open fun canMove(from: Int, to: Int): Boolean = true

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || from == to) return false
        if (!canMove(from, to)) return false
        return adapter?.onItemMove(from, to) == true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
