package xsna

import android.graphics.Rect

/**
 * A screen that takes the window's insets (status and navigation bars) itself; by default it
 * ignores them.
 */
interface InsetsListener {
    fun onApplyInsets(insets: Rect) {}
}
