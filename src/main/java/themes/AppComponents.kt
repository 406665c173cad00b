package themes

import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.vk.core.ui.themes.ThemeUtils

object AppComponents {
    /** The drawable tinted with the theme's colour [tint]. */
    @JvmStatic
    fun tintedDrawable(@DrawableRes drawable: Int, @AttrRes tint: Int): Drawable? = ThemeUtils.getTintedDrawable(drawable, tint)
}
