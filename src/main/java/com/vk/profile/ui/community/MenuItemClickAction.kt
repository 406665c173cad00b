package com.vk.profile.ui.community

import android.view.MenuItem
import android.view.View
import xsna.ProfileIds

/**
 * Dispatches a menu item by its id; ids matching none of the four branches are ignored.
 */
internal class MenuItemClickAction(val item: MenuItem, val fragment: CommunityFragment) : () -> Unit {
    override fun invoke() {
        val itemId = item.itemId
        if (itemId == ProfileIds.editGroup) {
            // Reports the menu action before starting the edit, so the report precedes the edit
            // call.
            fragment.onMenuAction(CommunityFragment.MenuAction.EDIT_GROUP)
            fragment.editGroup()
        } else if (itemId == ProfileIds.primaryAction) {
            fragment.onPrimaryAction()
        } else if (itemId == ProfileIds.secondaryAction) {
            fragment.onSecondaryAction()
        } else if (itemId == ProfileIds.anchoredAction) {
            // The anchored action needs a view to anchor to; without one the click does nothing.
            val anchor: View? = fragment.menuAnchorView
            if (anchor != null) {
                fragment.onAnchoredAction(anchor)
            }
        }
    }
}
