package viewutils

import android.view.View

/** Runs [action] once, at the view's next layout. */
fun View.runOnNextLayout(action: () -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
            v.removeOnLayoutChangeListener(this)
            action()
        }
    })
    requestLayout()
}
