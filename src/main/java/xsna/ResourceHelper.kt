package xsna

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.AppContextHolder

/** Reads the app's resources for views. */
object ResourceHelper {

    /** The colour of the resource [colorRes] in the context's theme. */
    @JvmStatic
    @ColorInt
    fun resolveColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The drawable [drawableRes] tinted with the colour of the theme attribute [attr]. */
    @JvmStatic
    fun getTintedDrawable(drawableRes: Int, attr: Int): android.graphics.drawable.Drawable? =
        ContextCompat.getDrawable(AppContextHolder.context, drawableRes)?.mutate()?.apply { setTint(resolveColor(attr)) }

    /** The secondary text colour of the app's theme as "#RRGGBB", for strings that colour a part. */
    @JvmStatic
    fun textColorSecondaryColor(): String =
        String.format("#%06X", 0xFFFFFF and ThemeHelper.resolveColor(android.R.attr.textColorSecondary))

    /** Tints the view and every view below it with the current theme. */
    @JvmStatic
    fun processViewUpdates(view: View) {
        ThemeHelper.applyTo(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) processViewUpdates(view.getChildAt(i))
        }
    }

    /** Applies the current theme to the view and every view below it. */
    @JvmStatic
    fun applyTheme(view: View) = processViewUpdates(view)

    /** The app's name as the launcher shows it. */
    @JvmStatic
    fun getAppName(): String {
        val context = AppContextHolder.context
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /** The name of the service the app is: the app's name. */
    @JvmStatic
    fun serviceName(): String = getAppName()

    /** The colour the theme's attribute [attr] gives. */
    @JvmStatic
    @ColorInt
    fun resolveColor(@androidx.annotation.AttrRes attr: Int): Int = ThemeHelper.resolveColor(attr)

    @JvmStatic
    @ColorInt
    fun getAttrColor(@androidx.annotation.AttrRes attr: Int): Int = resolveColor(attr)

    @JvmStatic
    fun getAttrValue(@androidx.annotation.AttrRes attr: Int): Int = resolveColor(attr)

    @JvmStatic
    fun currentTheme(): Int = com.vk.core.ui.themes.ThemeUtils.currentTheme()

    /** Shows [icon] on the menu item, tinted with the theme's [tintAttr]. */
    @JvmStatic
    fun setMenuIcon(item: android.view.MenuItem, @androidx.annotation.DrawableRes icon: Int, @androidx.annotation.AttrRes tintAttr: Int) {
        val drawable = ContextCompat.getDrawable(ThemeHelper.themedContext(), icon) ?: return
        item.icon = com.vk.core.drawable.TintedDrawable(drawable, resolveColor(tintAttr))
    }
}
