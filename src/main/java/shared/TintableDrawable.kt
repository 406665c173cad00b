package shared

import android.content.res.ColorStateList

/** A drawable that takes the theme's tint when the theme changes. */
interface TintableDrawable {
    fun applyTint(tint: ColorStateList)
}
