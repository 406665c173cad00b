/*
 * Feeds touch events to a platform GestureDetector and passes only its scroll callbacks on to a
 * SimpleGestureListener.
 */
package shared

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/** The platform's gesture detector reporting to a [SimpleGestureListener]. */
class GestureDetectorWrapper(context: Context, listener: SimpleGestureListener) {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // The listener's return value tells the detector whether the scroll was consumed.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean =
            listener.onScroll(e1, e2, distanceX, distanceY)
    })

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
