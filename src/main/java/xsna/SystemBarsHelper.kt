package xsna

import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

/**
 * Sets the system bars' icons of a screen to suit its background: dark icons over a light
 * screen, light icons over a dark one.
 */
object SystemBarsHelper {
    fun apply(fragment: Fragment, view: View, lightBars: Boolean) {
        val window = fragment.activity?.window ?: return
        WindowCompat.getInsetsController(window, view).apply {
            isAppearanceLightStatusBars = lightBars
            isAppearanceLightNavigationBars = lightBars
        }
    }
}
