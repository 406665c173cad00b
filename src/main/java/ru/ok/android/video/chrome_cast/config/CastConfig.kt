package ru.ok.android.video.chrome_cast.config

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

/**
 * How the app dresses the cast screens: the theme laid over the expanded controls screen, and the
 * cast button's drawable and its tint there. Each is unset (null) until the app sets it; then the
 * screen keeps the cast framework's own look.
 */
object CastConfig {
    @StyleRes
    var expandedControlsCastThemeId: Int? = null

    @DrawableRes
    var expandedControlsCastDrawableResId: Int? = null

    @ColorRes
    var expandedControlsCastDrawableTintResId: Int? = null
}
