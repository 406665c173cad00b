/*
 * Keeps a view padded by the window's system bars and display cutout. A listener re-pads the view
 * on every insets pass.
 */
package windowinsets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import insetsflags.InsetsMode

/** Pads a view by the window's insets as they come and change. */
object InsetsController {
    @JvmStatic
    fun applyInsets(view: View, mode: InsetsMode) {
        val types = when (mode) {
            InsetsMode.RESPECT_ALL -> WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        }
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(types)
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Requests a pass now, so the padding applies before any later change.
        ViewCompat.requestApplyInsets(view)
    }
}
