package themes

import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.vk.core.ui.themes.ThemeUtils

object AppComponents {
    /** The components, as the callers that hold an instance reach them. */
    @JvmStatic
    val instance: AppComponents
        get() = this

    /** The app's current theme. */
    @JvmStatic
    fun theme(): AppTheme = AppTheme(ThemeUtils.currentTheme())

    /** A theme by its style resource (0 for the manifest's theme). */
    class AppTheme(@StyleRes private val themeResId: Int) {
        fun themeResId(): Int = themeResId
    }

    /** The drawable tinted with the theme's colour [tint]. */
    @JvmStatic
    fun tintedDrawable(@DrawableRes drawable: Int, @AttrRes tint: Int): Drawable? = ThemeUtils.getTintedDrawable(drawable, tint)

    /** The same as [tintedDrawable], under the name the Java screens call. */
    @JvmStatic
    fun getTintedDrawable(@DrawableRes drawable: Int, @AttrRes tint: Int): Drawable? = tintedDrawable(drawable, tint)

    /** The theme's colour of the attribute [attr]. */
    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(attr)
}
