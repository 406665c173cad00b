package ui

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat
import com.vk.core.ui.themes.NavigationBarStyle

object SystemBars {
    /** Colours the window's navigation bar by [style], with buttons that stand out on it. */
    fun setNavigationBarStyle(window: Window, style: NavigationBarStyle) {
        window.navigationBarColor = if (style == NavigationBarStyle.DARK) Color.BLACK else Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            style == NavigationBarStyle.LIGHT
    }
}
