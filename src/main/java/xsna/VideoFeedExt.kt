/*
 * Small view helpers for the video feed: one-shot layout callbacks, holder lookup, fades and an
 * unsynchronized lazy.
 */
package xsna

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.ViewAnimations

/** Runs [action] once, after the view's next layout. */
fun View.runOnLayout(action: () -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, orr: Int, ob: Int) {
            // The listener is removed before the action runs, so it fires only once.
            v.removeOnLayoutChangeListener(this)
            action()
        }
    })
    // Asks for a layout so the callback comes even if nothing else would lay the view out.
    requestLayout()
}

/** Runs [action] once, when the list has laid out its first children. */
fun RecyclerView.doOnFirstLayout(action: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes before any child exists are ignored, and the listener stays
            // registered.
            if (childCount == 0) return
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}

fun RecyclerView.findHolderAt(position: Int): RecyclerView.ViewHolder? = findViewHolderForAdapterPosition(position)

fun View.fadeIn() = ViewAnimations.fadeIn(this)

fun View.fadeOut(hideOnEnd: Boolean = false) = ViewAnimations.fadeOut(this, 200L, hideOnEnd)

/**
 * Has no locking, so it suits only values first read from a single thread.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
