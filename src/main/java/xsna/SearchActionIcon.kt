package xsna

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An action button's icon beside a search field, with its description for accessibility. */
class SearchActionIcon private constructor(@DrawableRes val drawable: Int, @StringRes val description: Int) {
    companion object {
        @JvmStatic
        fun create(@DrawableRes drawable: Int, @StringRes description: Int): SearchActionIcon = SearchActionIcon(drawable, description)
    }
}
