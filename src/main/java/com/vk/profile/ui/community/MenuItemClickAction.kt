/*
 * Routes a clicked menu item to the matching CommunityFragment handler by comparing its id with
 * four menu ids; any other id does nothing.
 */
package com.vk.profile.ui.community

import android.view.MenuItem
import android.view.View
import profile.R

internal class MenuItemClickAction(val item: MenuItem, val fragment: CommunityFragment) : () -> Unit {
    override fun invoke() {
        val itemId = item.itemId
        // Reports EDIT_GROUP through onMenuAction before calling editGroup.
        if (itemId == R.id.editGroup) {
            fragment.onMenuAction(CommunityFragment.MenuAction.EDIT_GROUP)
            fragment.editGroup()
        } else if (itemId == R.id.primaryAction) {
            fragment.onPrimaryAction()
        } else if (itemId == R.id.secondaryAction) {
            fragment.onSecondaryAction()
        } else if (itemId == R.id.anchoredAction) {
            // With no menu anchor view, the anchored action is skipped silently.
            val anchor: View? = fragment.menuAnchorView
            if (anchor != null) {
                fragment.onAnchoredAction(anchor)
            }
        }
    }
}
