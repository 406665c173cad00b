package xsna

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.vk.core.ui.themes.ThemeUtils

/**
 * The toolbar's navigation icon, tinted with the theme's icon colour.
 */
object ToolbarIconUtils {
    @JvmStatic
    fun setNavigationIcon(toolbar: Toolbar, @DrawableRes icon: Int) {
        toolbar.navigationIcon = ThemeUtils.getTintedDrawable(icon, R.attr.icon_outline_secondary)
    }
}
