/*
 * Command object that hides the wrapped CommunityActions when invoked.
 */
package com.vk.profile.ui.community

import xsna.CommunityActions

internal class HideActionsCommand(val actions: CommunityActions) : () -> Unit {
    override fun invoke() {
        actions.hide()
    }
}
