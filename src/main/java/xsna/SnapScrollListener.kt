/*
 * Every scroll is passed on to the tracker. A snap runs only when the list comes to rest after a
 * user drag, so a settle that never went through DRAGGING, including the snap's own scroll, starts
 * no further snap.
 */
package xsna

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** When a drag of the feed stops between cards, the card that shows most snaps to the top. */
class SnapScrollListener(private val pager: SmoothPager, private val tracker: FeedScrollTracker) : RecyclerView.OnScrollListener() {
    private var dragged = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = tracker.onScrolled()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) dragged = true
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !dragged) return
        dragged = false
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val view = lm.findViewByPosition(first) ?: return
        // A card already flush with the top needs no move.
        if (view.top == 0) return
        // A card scrolled more than halfway off gives way to the next one. On a 500 px card, top
        // -300 snaps to first + 1, while top -200 keeps first.
        pager.snapTo(if (-view.top > view.height / 2) first + 1 else first)
    }
}
