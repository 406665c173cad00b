package shared

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping an account row aside asks to remove that account; the swiped row is kept until the
 * switcher puts it back.
 */
class MultiAccountItemTouchCallback(
    context: Context,
    private val listener: MultiAccountListener
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    var swipedViewHolder: RecyclerView.ViewHolder? = null
        private set

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    /**
     * Only account rows can be swiped, not the "add account" row.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is MultiAccountAdapter.UserHolder) super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val user = (viewHolder as? MultiAccountAdapter.UserHolder)?.user ?: return
        swipedViewHolder = viewHolder
        listener.onRemoveUserClick(user.userData.userId)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (swipedViewHolder === viewHolder) {
            swipedViewHolder = null
        }
    }
}
