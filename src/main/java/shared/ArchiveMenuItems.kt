/*
 * Menu items of the photo archive, as sealed objects that each hold a title string resource and an
 * icon drawable. Title turns its resource into text only when given a Context, and every item
 * tints its icon with the theme's primary text colour.
 */
package shared

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import xsna.R

/** The photo archive's menu items: the toolbar's for the selected photos and a photo's own. */
object ArchiveMenuItems {
    class Title(@StringRes private val res: Int) {
        fun resolve(context: Context): CharSequence = context.getString(res)
    }

    sealed class MenuItem(@StringRes private val title: Int, @DrawableRes private val icon: Int) {
        fun title(): Title = Title(title)

        fun icon(): Int = icon

        @AttrRes
        fun iconTint(): Int = android.R.attr.textColorPrimary
    }

    /**
     * Toolbar items and photo items share titles and icons but are separate types, so a handler
     * can tell a toolbar action from a single photo's action by its class.
     */
    sealed class ToolbarItem(title: Int, icon: Int) : MenuItem(title, icon) {
        object Unarchive : ToolbarItem(R.string.photos_archive_unarchive, R.drawable.photos_unarchive)

        object Delete : ToolbarItem(R.string.photos_archive_delete, R.drawable.photos_delete)
    }

    sealed class PhotoItem(title: Int, icon: Int) : MenuItem(title, icon) {
        object Unarchive : PhotoItem(R.string.photos_archive_unarchive, R.drawable.photos_unarchive)

        object Delete : PhotoItem(R.string.photos_archive_delete, R.drawable.photos_delete)
    }
}
