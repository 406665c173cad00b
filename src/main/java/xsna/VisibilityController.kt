package xsna

import android.view.View

/** Shows and hides one view. */
class VisibilityController(private val view: View?) {
    fun show() {
        view?.visibility = View.VISIBLE
    }

    /** [gone] hides it with GONE, else INVISIBLE. */
    fun hide(gone: Boolean) {
        view?.visibility = if (gone) View.GONE else View.INVISIBLE
    }
}
