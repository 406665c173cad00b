package icons

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An icon button of a field: its picture and the text that describes it. */
class ActionIcon(@DrawableRes val icon: Int, @StringRes val description: Int) {
    companion object {
        fun create(@DrawableRes icon: Int, @StringRes description: Int) = ActionIcon(icon, description)
    }
}
