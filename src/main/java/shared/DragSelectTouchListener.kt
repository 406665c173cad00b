/*
 * The pressed cell is noted at ACTION_DOWN, and the listener claims the gesture only when a move
 * reaches another cell; onTouchEvent then sends later moves back through the same logic.
 * Per-position state lives in a sparse array that setSelected fills from outside and reset or
 * lifecycle destroy clears.
 */
package shared

import android.util.SparseBooleanArray
import android.view.MotionEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * Selects the cells of a grid by dragging over them while selection is enabled: the cell the
 * finger goes down on decides whether the drag selects or deselects, and each cell entered is
 * reported through [onSelect] or [onDeselect] with its item.
 */
class DragSelectTouchListener<H : DragSelectTouchListener.Holder<T>, T>(
    private val recyclerView: RecyclerView,
    owner: LifecycleOwner,
    private val onSelect: (T) -> Unit,
    private val onDeselect: (T) -> Unit,
) : RecyclerView.OnItemTouchListener {

    /** A cell whose item a drag reports. */
    interface Holder<T> {
        val boundItem: T?
    }

    /**
     * Selection by adapter position as this listener knows it; unset positions read as false.
     */
    private val selected = SparseBooleanArray()
    private var enabled = false
    /**
     * True once setSelected has stored any position or after reset(true); reset(false) clears it.
     */
    private var synced = false
    private var dragSelects = true
    /**
     * Cell last marked in the current drag, NO_POSITION between gestures.
     */
    private var lastPosition = RecyclerView.NO_POSITION

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = reset(false)
        })
    }

    fun setSelectionEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isSynced(): Boolean = synced

    fun setSelected(position: Int, isSelected: Boolean) {
        selected.put(position, isSelected)
        synced = true
    }

    /** Forgets the selection; [keepSynced] keeps it counted as matching the list. */
    fun reset(keepSynced: Boolean) {
        selected.clear()
        synced = keepSynced
        lastPosition = RecyclerView.NO_POSITION
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!enabled) return false
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            val position = positionAt(e)
            lastPosition = position
            // Down on empty space or an unselected cell makes the drag select, down on a selected
            // cell makes it deselect; returning false lets a plain tap reach the cells.
            dragSelects = position == RecyclerView.NO_POSITION || !selected.get(position)
            return false
        }
        if (e.actionMasked == MotionEvent.ACTION_MOVE) {
            val position = positionAt(e)
            if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                // The start cell is marked only when the finger first leaves it: down on 3, move
                // to 4 marks 3 then 4, while a tap marks nothing.
                if (lastPosition != RecyclerView.NO_POSITION) mark(lastPosition)
                mark(position)
                lastPosition = position
                // Claiming the gesture makes later events arrive at onTouchEvent.
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            // The return value is ignored here, since the gesture is already taken.
            MotionEvent.ACTION_MOVE -> onInterceptTouchEvent(rv, e)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> lastPosition = RecyclerView.NO_POSITION
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    private fun positionAt(e: MotionEvent): Int {
        val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return RecyclerView.NO_POSITION
        return recyclerView.getChildAdapterPosition(child)
    }

    @Suppress("UNCHECKED_CAST")
    private fun mark(position: Int) {
        // Cells already in the drag's state are skipped, so callbacks fire only on a change.
        if (selected.get(position) == dragSelects) return
        // A cell with no holder on screen or no bound item is neither stored nor reported.
        val item = (recyclerView.findViewHolderForAdapterPosition(position) as? Holder<T>)?.boundItem ?: return
        selected.put(position, dragSelects)
        if (dragSelects) onSelect(item) else onDeselect(item)
    }
}
