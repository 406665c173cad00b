/*
 * Fades one view in or out over 200 ms. A call that repeats the last requested state is skipped.
 * release cancels a fade in progress.
 */
package xsna

import android.view.View

/**
 * Shows or hides a view by fading it in or out.
 */
class ViewVisibilityAnimator(private val view: View) {

    /**
     * This stays null until the first call, so the first setVisible always runs.
     */
    private var visible: Boolean? = null

    fun setVisible(visible: Boolean) {
        if (this.visible == visible) return
        this.visible = visible
        view.animate().cancel()
        if (visible) {
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(DURATION_MS)
        } else {
            // The view becomes GONE only once the fade ends. A later call cancels the animator,
            // and the end action does not run after a cancel.
            view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction { view.visibility = View.GONE }
        }
    }

    fun release() {
        view.animate().cancel()
    }

    private companion object {
        const val DURATION_MS = 200L
    }
}
