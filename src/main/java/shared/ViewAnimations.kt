package shared

import android.view.View

/** Marks a grid cell while something (a menu) is about it: the cell dims a little and comes back. */
object ViewAnimations {
    fun setHighlighted(view: View, highlighted: Boolean) {
        view.animate().alpha(if (highlighted) 0.6f else 1f).setDuration(150).start()
    }

    /** Fades the views from one opacity to another. */
    fun animateAlpha(from: Float, to: Float, vararg views: View) {
        for (view in views) {
            view.alpha = from
            view.animate().alpha(to).setDuration(FADE_DURATION_MS).start()
        }
    }

    /** Turns the view to the angle over the duration. */
    fun animateRotation(rotation: Float, duration: Long, view: View) {
        view.animate().rotation(rotation).setDuration(duration).start()
    }

    private const val FADE_DURATION_MS = 200L
}
