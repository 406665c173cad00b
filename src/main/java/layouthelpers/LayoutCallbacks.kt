package layouthelpers

import android.view.View
import android.view.ViewTreeObserver

object LayoutCallbacks {
    /** Runs [action] once the view is laid out: at once when it is and [waitNext] is false, else after its next layout. */
    fun runAfterLayout(view: View, waitNext: Boolean, action: () -> Unit) {
        if (!waitNext && view.isLaidOut && !view.isLayoutRequested) {
            action()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        })
    }
}
