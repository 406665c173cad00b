/*
 * RecyclerView that tracks single-finger touches and tells an AbstractSwipeLayout whether the
 * current gesture pulls past an end of the list or drags to the right. dispatchTouchEvent records
 * the down position and measures vertical travel from a start Y taken while the list is at an
 * edge. It sets flags that isVerticalSwipe and isHorizontalSwipe expose. Gestures that start
 * within 24 dp of the top are swallowed and report no swipe. Any other action, or a second finger,
 * resets all state.
 */
package com.vk.common.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import com.vk.core.util.Screen
import com.syvitix.android.ui.layout.AbstractSwipeLayout

class SwipeableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle), AbstractSwipeLayout.SwipeInterceptor {
    private var touchStartY: Float = 0.toFloat()
    private var deltaY: Float = 0.toFloat()
    private var verticalSwipe: Boolean = false
    private var horizontalSwipe: Boolean = false
    private var downY: Float = 0.toFloat()
    private var downX: Float = 0.toFloat()
    private var gestureConsumed: Boolean = false

    /**
     * Vertical travel past an edge must exceed 5 dp, and travel to the right must exceed 25 dp.
     */
    private val verticalSlop: Float = Screen.dpToPx(5f).toFloat()
    private val horizontalSlop: Float = Screen.dpToPx(25f).toFloat()

    private var allowVerticalDrag = true
    private var topZoneSize = Screen.dpToPx(24f) // 24 dp

    private fun recordDownPosition(ev: MotionEvent) {
        // A value of 0 means no down position yet, so only the first event after a reset records
        // one.
        if (downY == 0f) {
            downY = ev.y
            downX = ev.x
            // Если свайп начался в граничной зоне - дальнейшие события надо поглощать
            gestureConsumed = downY < topZoneSize
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount == 1) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                resetGesture()
                recordDownPosition(ev)
                // The start Y is taken only while the list cannot scroll in at least one
                // direction, so pulls are measured from an edge.
                if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                    if (touchStartY == 0f) {
                        touchStartY = ev.y
                    }
                }
            } else if (ev.action == MotionEvent.ACTION_MOVE) {
                recordDownPosition(ev)
                if (!canScrollVertically(-1) || !canScrollVertically(1)) {
                    if (touchStartY == 0f && allowVerticalDrag) {
                        touchStartY = ev.y
                    }
                }

                deltaY = ev.y - touchStartY
                if (touchStartY != 0f) {
                    // Downward travel counts at the top and upward travel at the bottom. For
                    // example, at density 2 the slop is 10 px, so moving from y 100 to 112 with no
                    // room to scroll up sets verticalSwipe.
                    if (!canScrollVertically(-1) && deltaY > verticalSlop || !canScrollVertically(1) && deltaY.unaryMinus() > verticalSlop) {
                        verticalSwipe = true
                    }
                }

                // Only rightward movement is checked; leftward drags never set horizontalSwipe.
                if (ev.x - downX > horizontalSlop) {
                    horizontalSwipe = true
                }
            } else
                resetGesture()
        } else
            resetGesture()

        // A consumed gesture returns true without reaching the RecyclerView, so the list neither
        // scrolls nor gets taps.
        return if (gestureConsumed) {
            true
        } else super.dispatchTouchEvent(ev)

    }

    private fun resetGesture() {
        // Все события должны приходить с самого начала
        downY = 0f
        downX = 0f
        gestureConsumed = false
        verticalSwipe = false
        horizontalSwipe = false
        touchStartY = 0f
        deltaY = 0f
    }

    override fun isVerticalSwipe(): Boolean {
        // Both queries return false while the gesture is consumed.
        return verticalSwipe && !gestureConsumed
    }

    override fun isHorizontalSwipe(): Boolean {
        return horizontalSwipe && !gestureConsumed
    }
}
