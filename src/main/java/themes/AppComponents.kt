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

    /** The components, as the callers that ask for them by get() reach them. */
    @JvmStatic
    fun get(): AppComponents = this

    /** The locale the app's resources are shown in. */
    fun locale(): java.util.Locale = com.vk.core.util.AppContextHolder.context.resources.configuration.locales[0]

    /** Where the user picks the light or night look: the system's display settings. */
    fun themeSettings(): ThemeSettings = ThemeSettings

    object ThemeSettings {
        fun open(context: android.content.Context) {
            val intent = android.content.Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS)
            if (context !is android.app.Activity) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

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

    /** The drawable as the current theme draws it. */
    @JvmStatic
    fun getDrawable(@DrawableRes drawable: Int): Drawable? = com.vk.core.ui.themes.ThemeHelper.getDrawable(drawable)

    /** Redraws [view] in the current theme. */
    @JvmStatic
    fun applyTheme(view: android.view.View) = com.vk.core.ui.themes.ThemeHelper.applyTo(view)
}
