package shared

import android.view.MotionEvent

/** The gestures a [GestureDetectorWrapper] reports; a listener overrides those it needs. */
interface SimpleGestureListener {
    fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false
}
