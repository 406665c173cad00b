/*
 * A text action mode with a single item. Tapping the item copies "@" plus the profile's domain to
 * the clipboard, then finishes the mode. Finishing the mode makes the system call
 * onDestroyActionMode, which runs the onDestroy lambda.
 */
package shared

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.vk.dto.user.UserProfile
import com.vk.navigation.drawer.R

/**
 * The menu of the drawer header's short address: copies "@address" to the clipboard. [onDestroy]
 * runs when the menu closes.
 */
class ProfileMenuPopup(
    private val context: Context,
    private val profile: UserProfile,
    private val onDestroy: () -> Unit
) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.drawer_copy_link, Menu.NONE, R.string.drawer_copy_link)
        return true
    }

    /**
     * Returning false tells the system the menu built in onCreateActionMode did not change.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Returning false for any other item leaves it to the system's default handling.
        if (item.itemId != R.id.drawer_copy_link) return false
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("address", "@" + profile.domain))
        // Closes the menu after copying, which also fires onDestroy.
        mode.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        onDestroy()
    }
}
