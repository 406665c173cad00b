/*
 * Reserves room above list items for section headers and draws those headers into that room.
 * delegateAbove decides which delegate owns the gap before a position. getItemOffsets adds that
 * header's measured height to the item's top offset. onDraw then paints the same header into the
 * space. Both paths go through header, which keeps one view holder per delegate and rebinds and
 * remeasures it for each position. Because of that, one view serves every gap the delegate owns.
 */
package xsna

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Section headers drawn between list items: each delegate says where a header goes (before an
 * item, after it, or between two neighbours) and makes and binds its view; the delegate of the
 * highest priority wins a place.
 */
class HeaderDecoration<T>(private val itemAt: (Int) -> T?) : RecyclerView.ItemDecoration() {

    abstract class Delegate<T> {
        abstract fun hasHeaderBetween(a: T?, b: T?, aPosition: Int, bPosition: Int): Boolean
        abstract fun hasHeaderAfter(item: T?): Boolean
        abstract fun hasHeaderBefore(item: T?): Boolean
        abstract fun createHeader(parent: ViewGroup): RecyclerView.ViewHolder
        abstract fun bindHeader(holder: RecyclerView.ViewHolder, position: Int)
        abstract fun getPriority(): Int
    }

    private val delegates = ArrayList<Delegate<T>>()
    private val headers = HashMap<Delegate<T>, RecyclerView.ViewHolder>()

    /**
     * The list is re-sorted on every add, highest priority first, so firstOrNull in delegateAbove
     * always returns the highest-priority delegate that claims a gap. Delegates with equal
     * priority keep the order they were added in, because the sort is stable.
     */
    fun addDelegate(delegate: Delegate<T>) {
        delegates.add(delegate)
        delegates.sortByDescending { it.getPriority() }
    }

    /** The delegate whose header stands above the item at [position], or null. */
    fun delegateAbove(position: Int): Delegate<T>? {
        // hasHeaderBefore is asked only for position 0. Every later position asks hasHeaderBetween
        // with its previous neighbour, then hasHeaderAfter for that neighbour. itemAt may return
        // null, and the delegates receive that null as it is.
        val item = itemAt(position)
        val prev = if (position > 0) itemAt(position - 1) else null
        return delegates.firstOrNull {
            (position == 0 && it.hasHeaderBefore(item)) ||
                (position > 0 && (it.hasHeaderBetween(prev, item, position - 1, position) || it.hasHeaderAfter(prev)))
        }
    }

    private fun header(parent: RecyclerView, delegate: Delegate<T>, position: Int): View {
        // The holder is created once per delegate and then reused, so it must be rebound before
        // every measure or draw. Otherwise it would show the data of the last position it was
        // bound to.
        val holder = headers.getOrPut(delegate) { delegate.createHeader(parent) }
        delegate.bindHeader(holder, position)
        val view = holder.itemView
        // The width is forced to the list's width and the height is left unspecified, so
        // measuredHeight is the height the bound content wants. For example, a header whose
        // content wants 48 px reserves and draws exactly 48 px.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val delegate = delegateAbove(position) ?: return
        outRect.top += header(parent, delegate, position).measuredHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val delegate = delegateAbove(position) ?: continue
            val view = header(parent, delegate, position)
            c.save()
            // The header is drawn in the band that getItemOffsets added above the child: it starts
            // at the child's left edge and sits measuredHeight above the child's top.
            c.translate(child.left.toFloat(), (child.top - view.measuredHeight).toFloat())
            view.draw(c)
            c.restore()
        }
    }
}
