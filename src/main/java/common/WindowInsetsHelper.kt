package common

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * Keeps a fragment's view clear of the system bars.
 */
object WindowInsetsHelper {
    /**
     * Pads the view by the system bars' insets while the fragment is added; with applyBottom
     * false the bottom inset is left to the host (a tablet's dialog has none).
     */
    @JvmStatic
    fun applyInsets(fragment: Fragment, view: View, applyBottom: Boolean) {
        val start = view.paddingLeft
        val top = view.paddingTop
        val end = view.paddingRight
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            if (fragment.isAdded) {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(start + bars.left, top + bars.top, end + bars.right, bottom + if (applyBottom) bars.bottom else 0)
            }
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
