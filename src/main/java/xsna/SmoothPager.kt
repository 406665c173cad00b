/*
 * attachTo must run before any move: until then scrollTo and snapTo return at once and jumpTo does
 * nothing. Each smooth move checks the position against the adapter's item count and gives the
 * layout manager a one-off scroller that lands the target at the top. jumpTo puts the target at
 * offset zero with no animation and no range check.
 */
package xsna

import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Moves the feed card by card: scrollTo brings a position to the top over about [scrollDuration]
 * ms ([speedFactor] slows or speeds it), snapTo over [snapDuration]; jumpTo goes at once.
 */
class SmoothPager(private val scrollDuration: Int, private val snapDuration: Int, private val speedFactor: Float) {
    private var recycler: RecyclerView? = null

    fun attachTo(recyclerView: RecyclerView) {
        recycler = recyclerView
    }

    fun scrollTo(position: Int) = smooth(position, scrollDuration)

    fun snapTo(position: Int) = smooth(position, snapDuration)

    fun jumpTo(position: Int) {
        (recycler?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }

    private fun smooth(position: Int, duration: Int) {
        val rv = recycler ?: return
        val count = rv.adapter?.itemCount ?: 0
        // Out-of-range positions are dropped, as is any position when there is no adapter, since
        // the count is then 0.
        if (position < 0 || position >= count) return
        val scroller = object : LinearSmoothScroller(rv.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            override fun calculateTimeForScrolling(dx: Int): Int {
                val height = maxOf(rv.height, 1)
                // Time grows with distance up to one list height, then stays flat. With duration
                // 300, speedFactor 1 and a 1000 px list, 500 px takes 150 ms and 3000 px takes 300
                // ms, never less than 1 ms.
                return (duration * speedFactor * minOf(1f, dx.toFloat() / height)).toInt().coerceAtLeast(1)
            }
            // The base time per pixel is scaled by the same factor, so values above 1 slow the
            // scroll.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = super.calculateSpeedPerPixel(displayMetrics) * speedFactor
        }
        scroller.targetPosition = position
        rv.layoutManager?.startSmoothScroll(scroller)
    }

}
