package shared

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Views' insets, through the compat layer. */
object ViewDirectionUtils {
    /** [listener] gets the view and its window insets, and returns what is left for its children. */
    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> listener(v, insets) }
    }
}
