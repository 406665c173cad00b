package com.vk.friends.discover

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the cards out as a stack: the card at [topPosition] over the one after it, each the
 * list's full size less its padding; the cards before the top one are gone. Holds the lengths of
 * the swipe hint's steps.
 */
class UsersDiscoverLayoutManager : RecyclerView.LayoutManager() {
    var topPosition = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val last = minOf(topPosition + 1, state.itemCount - 1)
        for (position in last downTo topPosition) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, paddingLeft + paddingRight, paddingTop + paddingBottom)
            layoutDecorated(view, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        }
    }

    /** The card on top, or null while there is none. */
    fun topView() = (0 until childCount).mapNotNull { getChildAt(it) }.firstOrNull { getPosition(it) == topPosition }

    fun getHintStartDelay(): Long = 500L

    fun getSwipeRightHintDuration(): Long = 300L

    fun getSwipeRightHintPause(): Long = 1000L

    fun getReturnFromRightHintDuration(): Long = 150L

    fun getReturnFromRightHintPause(): Long = 1000L

    fun getSwipeLeftHintDuration(): Long = 150L

    fun getSwipeLeftHintPause(): Long = 0L

    fun getReturnFromLeftHintDuration(): Long = 300L
}
