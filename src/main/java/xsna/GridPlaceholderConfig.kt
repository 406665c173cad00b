package xsna

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** What a clips grid shows while it has nothing: its title, button, background, subtitle, icon and text colour, and whether it is always dark. */
data class GridPlaceholderConfig(
    @StringRes val titleRes: Int,
    @StringRes val buttonTextRes: Int,
    @DrawableRes val backgroundRes: Int,
    @StringRes val subtitleRes: Int?,
    @DrawableRes val iconRes: Int,
    @ColorRes val colorRes: Int,
    val forceDarkTheme: Boolean,
)
