package shared

import android.view.View

/** Marks a grid cell while something (a menu) is about it: the cell dims a little and comes back. */
object ViewAnimations {
    fun setHighlighted(view: View, highlighted: Boolean) {
        view.animate().alpha(if (highlighted) 0.6f else 1f).setDuration(150).start()
    }
}
