package autoplay

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for the grid's video autoplay: it follows whether playing is allowed (the screen is shown,
 * not released) and which adapter positions are on screen once the list settles.
 */
class AutoPlayHelper(activity: Activity, private val adapter: RecyclerView.Adapter<*>) : RecyclerView.OnScrollListener() {
    var isActive = false
        private set
    var visiblePositions: IntRange = IntRange.EMPTY
        private set

    fun onViewCreated() {
        isActive = true
    }

    fun resume() {
        isActive = true
    }

    fun pause() {
        isActive = false
    }

    fun release() {
        isActive = false
        visiblePositions = IntRange.EMPTY
    }

    fun onDataLoaded() {
        if (visiblePositions.last >= adapter.itemCount) visiblePositions = IntRange.EMPTY
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.childCount == 0) return
        val first = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
        val last = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
        visiblePositions = first..last
    }
}
