/*
 * Gives each row that passes the predicate a divider strip above it, and gives the last row
 * another strip below it. getItemOffsets reserves the room and onDraw paints the drawables into
 * it. Both passes choose the same way: position 0 takes top, any other accepted row takes middle,
 * and the last adapter position also takes bottom. The predicate is read on every layout and draw
 * pass, so replacing it shows on the next pass.
 */
package decorations

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Dividers of a list: [top] over the first row, [middle] between rows and [bottom] under the last,
 * each of its size; only the rows [setDividerPredicate] accepts get them.
 */
class FlexibleItemDecoration(
    private val top: Drawable, private val topSize: Int,
    private val middle: Drawable, private val middleSize: Int,
    private val bottom: Drawable, private val bottomSize: Int,
) : RecyclerView.ItemDecoration() {
    /**
     * Accepts every position until setDividerPredicate replaces it.
     */
    private var predicate: (Int) -> Boolean = { true }

    fun setDividerPredicate(predicate: (Int) -> Boolean) {
        this.predicate = predicate
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Unbound or rejected rows leave outRect as it is, so they get no room and no divider.
        if (position == RecyclerView.NO_POSITION || !predicate(position)) return
        // Example with 5 items: position 0 gets topSize above it, and positions 1 to 4 get
        // middleSize. Position 4 also gets bottomSize below it. A single item gets both topSize
        // and bottomSize.
        outRect.top = if (position == 0) topSize else middleSize
        if (position == state.itemCount - 1) outRect.bottom = bottomSize
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !predicate(position)) continue
            // Uses the same choice as getItemOffsets, so each drawable lands in the strip reserved
            // for it.
            val over = if (position == 0) top to topSize else middle to middleSize
            // Fills the reserved strip above the child, from child.top minus the size up to
            // child.top, across the child's width.
            over.first.setBounds(child.left, child.top - over.second, child.right, child.top)
            over.first.draw(c)
            // Only the last row draws below itself, into the bottomSize strip that getItemOffsets
            // added.
            if (position == state.itemCount - 1) {
                bottom.setBounds(child.left, child.bottom, child.right, child.bottom + bottomSize)
                bottom.draw(c)
            }
        }
    }
}
