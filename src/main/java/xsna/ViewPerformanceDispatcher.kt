package xsna

import android.view.View

/**
 * Receives how long a view's measure, layout and draw passes took (in nanoseconds), for the
 * screens that watch their rendering speed.
 */
interface ViewPerformanceDispatcher {
    fun onMeasure(view: View, durationNs: Long)

    fun onLayout(view: View, durationNs: Long)

    fun onDraw(view: View, durationNs: Long)
}
