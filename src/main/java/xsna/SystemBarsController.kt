/*
 * rememberSystemUiController finds the Activity behind the composition's view and wraps that
 * activity's window in a SystemBarsController, kept across recompositions of the same view. When
 * no activity is found the window is null, and setStatusBarColor then does nothing.
 */
package xsna

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import com.vk.core.ui.themes.VkThemeHelper

/** Colours the system bars of the window a composition is shown in. */
class SystemBarsController(private val window: Window?) {
    fun setStatusBarColor(color: Color) {
        window?.statusBarColor = color.toArgb()
    }
}

@Composable
fun rememberSystemUiController(): SystemBarsController {
    val view = LocalView.current
    return remember(view) { SystemBarsController(view.context.findActivity()?.window) }
}

/** Whether the app shows its dark theme. */
@Composable
fun isDarkTheme(): Boolean = VkThemeHelper.isDarkTheme()

/**
 * Unwraps ContextWrappers one base context at a time; null for a context that is neither an
 * activity nor a wrapper.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
