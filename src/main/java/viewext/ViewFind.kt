package viewext

import android.view.View
import android.view.ViewTreeObserver

/** The view with the given id below this one. */
@Suppress("UNCHECKED_CAST")
fun <T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** The view with the given id below this one, with [onClick] as its click listener. */
fun <T : View> View.findWithClick(id: Int, onClick: (View) -> Unit): T =
    find<T>(id).also { v -> v.setOnClickListener { onClick(it) } }

/** Calls [action] with the view once it has been measured (at once if it already has been). */
fun <T : View> T.doOnMeasured(action: (T) -> Unit) {
    if (measuredWidth > 0 || measuredHeight > 0) {
        action(this)
        return
    }
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            action(this@doOnMeasured)
            return true
        }
    })
}
