/*
 * Wraps theme lookups in one object: colours resolved from theme attributes, plain and tinted
 * drawables, and a colour state list, each looked up from the current theme at call time rather
 * than stored.
 */
package theming

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.AppContextHolder

object AppComponents {
    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = ThemeUtils.resolveColor(attr)

    fun drawable(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(AppContextHolder.context, res)

    fun tintedDrawable(@DrawableRes res: Int, @AttrRes tint: Int): Drawable? = ThemeUtils.getTintedDrawable(res, tint)

    /**
     * The list holds the same single colour for every state, so a pressed or disabled view shows
     * the default colour.
     */
    fun colorStateList(@AttrRes attr: Int): ColorStateList = ColorStateList.valueOf(ThemeUtils.resolveColor(attr))

    fun setTintedImage(view: ImageView, @DrawableRes res: Int, @AttrRes tint: Int) {
        view.setImageDrawable(tintedDrawable(res, tint))
    }
}
