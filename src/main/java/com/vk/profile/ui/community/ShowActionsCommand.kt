/*
 * Command object that shows the wrapped CommunityActions when invoked.
 */
package com.vk.profile.ui.community

import xsna.CommunityActions

internal class ShowActionsCommand(val actions: CommunityActions) : () -> Unit {
    override fun invoke() {
        actions.show()
    }
}
