/*
 * Shows a drawable resource in an image view, tinted with a theme colour attribute resolved
 * against the view's context.
 */
@file:JvmName("ImageViews")

package xsna

import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.vk.core.ui.themes.ThemeUtils

/** Shows the drawable tinted with the colour the view's theme gives [tintAttr]. */
fun setTintedImage(view: ImageView, @DrawableRes image: Int, @AttrRes tintAttr: Int) {
    // A missing resource clears the view. mutate keeps the tint from reaching other drawables
    // loaded from the same resource.
    val drawable = ContextCompat.getDrawable(view.context, image)?.mutate() ?: run {
        view.setImageDrawable(null)
        return
    }
    val wrapped = DrawableCompat.wrap(drawable)
    DrawableCompat.setTint(wrapped, ThemeUtils.resolveColor(view.context, tintAttr))
    view.setImageDrawable(wrapped)
}
