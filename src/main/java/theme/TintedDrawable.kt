package theme

import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.vk.core.ui.themes.ThemeUtils

/** The drawable tinted with the current theme's colour attribute. */
fun Fragment.tintedDrawable(@DrawableRes drawable: Int, @AttrRes tint: Int): Drawable? =
    ThemeUtils.getTintedDrawable(drawable, tint)
