package xsna

import android.content.Context
import android.content.res.Resources
import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes

/**
 * A context with the theme's style; with no style (0) the base context's theme stays.
 */
class ThemedContextWrapper(base: Context, @StyleRes private val themeRes: Int) : ContextThemeWrapper(base, themeRes) {

    override fun getTheme(): Resources.Theme = if (themeRes == 0) baseContext.theme else super.getTheme()
}
