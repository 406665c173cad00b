package com.vk.im.ui.components.viewcontrollers.msg_list

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe to reply in a chat's message list: a row pulled to the start by a third of the list's
 * width answers its message ([onSwipe] gets the row's holder), and the row comes back in place.
 * While the row slides, the icon shows in the space it leaves.
 */
class SwipeToReplyCallback(private val context: Context, private val onSwipe: (RecyclerView.ViewHolder) -> Unit) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private var icon: Drawable? = null

    fun setIcon(icon: Drawable) {
        this.icon = icon
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = 1f / 3

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwipe(viewHolder)
        // The row is not removed: binding it again brings it back.
        viewHolder.bindingAdapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        val icon = icon ?: return
        if (dX >= 0) return
        val row = viewHolder.itemView
        val margin = (16 * context.resources.displayMetrics.density).toInt()
        val top = row.top + (row.height - icon.intrinsicHeight) / 2
        val left = row.right + dX.toInt() + margin
        icon.setBounds(left, top, left + icon.intrinsicWidth, top + icon.intrinsicHeight)
        icon.draw(c)
    }
}
