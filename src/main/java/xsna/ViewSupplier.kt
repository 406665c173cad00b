package xsna

import android.view.View

/**
 * Gives the view an action starts from (to anchor a popup or an animation on it), or null when it
 * is gone.
 */
fun interface ViewSupplier {
    fun get(): View?
}
