package xsna

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

/** A screen that draws its toolbar in its own colours. */
interface ColoredScreen {
    @ColorInt
    fun getIconColor(): Int

    @ColorInt
    fun getTitleColor(): Int

    fun getTintColorStateList(): ColorStateList

    @ColorInt
    fun getStatusBarColor(): Int
}

/** A screen that shows a placeholder in its own colours. */
interface StyledScreen {
    fun getPlaceholderParams(): PlaceholderParams.Builder
}

/** A screen with its own theme for the toolbar. */
interface ThemedScreen {
    fun isToolbarShadowVisible(): Boolean
}
