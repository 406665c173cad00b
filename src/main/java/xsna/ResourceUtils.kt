package xsna

import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.vk.core.ui.themes.VkThemeHelper
import com.vk.core.util.AppContextHolder

/** Drawables of the app's theme. */
object ResourceUtils {
    /** The drawable [res] tinted with the theme's colour of [tintAttr]. */
    @JvmStatic
    fun getTintedDrawable(@DrawableRes res: Int, @AttrRes tintAttr: Int): Drawable? =
        ContextCompat.getDrawable(AppContextHolder.context, res)?.mutate()?.apply { setTint(VkThemeHelper.resolveColor(tintAttr)) }

    @JvmStatic
    fun getString(@androidx.annotation.StringRes res: Int): String = AppContextHolder.context.getString(res)

    /** The size in pixels of the dimension [res]. */
    @JvmStatic
    fun getDimenPx(@DimenRes res: Int): Int = AppContextHolder.context.resources.getDimensionPixelSize(res)

    /** The drawable the theme gives [attr], or null when it gives none. */
    @JvmStatic
    fun getDrawableAttr(@AttrRes attr: Int): Drawable? {
        val context = AppContextHolder.context
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }
}
